// Stand-in for the app's backend, which can't be had here. It serves every endpoint of Api.kt over
// HTTP on a loopback port (OkHttp's MockWebServer does the HTTP), answering with the app's own DTOs
// as JSON, from in-memory state seeded with two directors (one with 2FA), two castings and a few
// candidates. It is not the real server, and a call's media (the video server) is not rebuilt.
package com.nortano.backend

import com.google.gson.Gson
import com.nortano.app.data.*
import java.net.InetAddress
import java.security.SecureRandom
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import okhttp3.HttpUrl
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

class Backend : Dispatcher() {
    private class Director(val id: Int, val nombre: String, val email: String, val password: String, val twoFa: Boolean)
    private class Bad(val code: Int, message: String) : Exception(message)

    val server = MockWebServer().also { it.dispatcher = this; it.start(InetAddress.getLoopbackAddress(), 0) }
    val baseUrl = server.url("/app/").toString()
    private val gson = Gson()
    private val random = SecureRandom()
    private val fmt = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
    private val directors = listOf(
        Director(1, "Laura Vidal", "laura@casting.test", "laura123", false),
        Director(2, "Marco Ruiz", "marco@casting.test", "marco123", true),
    )
    private val tokens = mutableMapOf<String, Director>()
    private val codes = mutableMapOf<String, String>()
    private val castings = mutableListOf<Pair<Int, CastingDto>>()
    private val castingOf = mutableMapOf<Int, Int>()
    val fichas = mutableMapOf<Int, CandidaturaDto>()
    val puntuaciones = mutableMapOf<Int, Int>()
    val comentarios = mutableMapOf<Int, MutableList<ComentarioDto>>()
    val llamadas = mutableMapOf<Int, VideollamadaDto>()
    val motivos = mutableMapOf<Int, String>()
    val files = mutableMapOf<String, ByteArray>()

    init { reset() }

    /** The 2FA code last issued to this email, as the log shows it. */
    @Synchronized fun code(email: String) = codes[email]

    /** Back to the seed data; sessions and codes are dropped. */
    @Synchronized fun reset() {
        listOf(tokens, codes, castingOf, fichas, puntuaciones, comentarios, llamadas, motivos, files).forEach { it.clear() }
        castings.clear()
        fun url(name: String) = baseUrl + "files/" + name
        castings += 1 to CastingDto(1, "Anuncio de verano", "Publicidad", "abierto", "Madrid", "2027-01-31", url("verano.jpg"))
        castings += 2 to CastingDto(2, "Serie policiaca", "Ficción", "abierto", "Barcelona", "2027-02-28")
        listOf(
            1 to CandidaturaDto(
                1, "Ana Torres", "ana@mail.test", "600111222", "Madrid", 27, "Mujer",
                casting_titulo = "Anuncio de verano", tipo_convocatoria = "Abierta", notas_director = "Buena dicción",
                fisico = mapOf("Altura" to "168 cm", "Ojos" to "Verdes"),
                habilidades = mapOf("Idiomas" to "Inglés", "Baile" to "Salsa"),
                respuestas = listOf(QA("¿Disponibilidad en julio?", "Todo el mes")),
                fotos = listOf(url("ana1.jpg"), url("ana2.jpg"), url("ana3.jpg")),
                videos = listOf(VideoDto(url("ana.mp4"), "Presentación")),
                personas = listOf(PersonaDto("Pareja", "Luis Torres", listOf(url("luis.jpg")), listOf(url("luis.mp4")))),
                grabaciones = listOf(GrabacionDto("Prueba de cámara", url("rec1.mp4"), "2026-11-02", 95)),
                material_director = listOf(MaterialDto("documento", url("guion.pdf"), "Guion escena 1")),
                material_extra = listOf(MaterialExtraDto("Monólogo", "Un minuto de monólogo", "2026-12-20", "entregado",
                    listOf(MaterialArchivoDto("video", url("monologo.mp4"))))),
                preguntas_extra = listOf(
                    PreguntaExtraDto("¿Tienes carné de conducir?", "Sí, el B", url("carne.pdf"), "respondida"),
                    PreguntaExtraDto("¿Sabes nadar?", estado = "pendiente"),
                ),
            ),
            1 to CandidaturaDto(2, "Pablo Gil", ciudad = "Toledo", edad = 31, estado = "preseleccionado", fotos = listOf(url("pablo.jpg"))),
            1 to CandidaturaDto(3, "Marta Sanz", ciudad = "Madrid", edad = 22),
            2 to CandidaturaDto(4, "Irene López", ciudad = "Girona", edad = 35),
        ).forEach { (casting, f) -> fichas[f.id] = f; castingOf[f.id] = casting }
        comentarios[1] = mutableListOf(ComentarioDto("Laura Vidal", "Muy natural ante la cámara", "2026-11-03 10:15"))
        llamadas[1] = VideollamadaDto(1, UUID.randomUUID().toString(), 1, 1, "Ana Torres", null, "Laura Vidal", "Anuncio de verano",
            "2026-11-02 10:00", 30, "Europe/Madrid", "finalizada", "Primera prueba", true, url("rec1.mp4"), 4)
        llamadas[2] = VideollamadaDto(2, UUID.randomUUID().toString(), 2, 1, "Pablo Gil", null, "Laura Vidal", "Anuncio de verano",
            "2027-01-10 12:00", 20, "Europe/Madrid", "programada")
    }

    @Synchronized override fun dispatch(request: RecordedRequest): MockResponse = try {
        route(request, request.requestUrl!!)
    } catch (e: Bad) {
        json(mapOf("error" to e.message), e.code)
    }

    private fun json(o: Any, code: Int = 200) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(gson.toJson(o))

    private fun bad(code: Int, message: String): Nothing = throw Bad(code, message)

    @Suppress("UNCHECKED_CAST")
    private fun body(r: RecordedRequest) = gson.fromJson(r.body.readUtf8(), Map::class.java) as Map<String, Any?>
    private fun Map<String, Any?>.int(k: String) = (this[k] as? Number)?.toInt() ?: bad(400, "Falta $k")
    private fun HttpUrl.int(k: String) = queryParameter(k)?.toIntOrNull() ?: bad(400, "Falta $k")

    private fun route(r: RecordedRequest, url: HttpUrl): MockResponse {
        val path = url.encodedPath.removePrefix("/app/")
        if (path.startsWith("files/")) {
            val bytes = files[path.removePrefix("files/")] ?: bad(404, "No encontrado")
            return MockResponse().setBody(Buffer().write(bytes))
        }
        if (path == "api/v1/login") return login(body(r))
        if (path == "api/v1.php" && url.queryParameter("action") == "verify_2fa") {
            val b = body(r)
            val email = (b["email"] as? String).orEmpty()
            if (codes[email] == null || codes[email] != b["code"]) bad(401, "Código incorrecto")
            codes.remove(email)
            return json(session(directors.first { it.email == email }))
        }
        val token = r.getHeader("Authorization")?.removePrefix("Bearer ") ?: r.getHeader("X-Auth-Token")
        val me = token?.let { tokens[it] } ?: bad(401, "Sesión no válida")
        return when (path) {
            "api/v1/logout" -> { tokens.remove(token); json(SimpleResp("ok")) }
            "api/v1/director_castings" -> json(CastingsResp(castings.filter { it.first == me.id }.map { (_, c) ->
                val cs = fichas.values.filter { castingOf[it.id] == c.id }
                c.copy(total_candidatos = cs.size, nuevos = cs.count { it.estado == "nuevo" })
            }))
            "api/v1/casting_candidatos" -> {
                val c = castings.map { it.second }.find { it.id == url.int("casting_id") && owns(me, it.id) } ?: bad(404, "Casting no encontrado")
                json(CandidatosResp(CastingMini(c.id, c.titulo), fichas.values.filter { castingOf[it.id] == c.id }.map {
                    CandidatoDto(it.id, it.nombre, it.edad, it.ciudad, it.estado, it.es_favorito, it.fotos.firstOrNull(), it.fotos, it.fotos.size, it.videos.size)
                }))
            }
            "api/v1/candidatura" -> json(CandidaturaResp(ficha(me, url.int("id")).let { it.copy(comentarios = comentarios[it.id].orEmpty()) }))
            "api/v1/set_estado" -> {
                val b = body(r)
                val f = ficha(me, b.int("id"))
                val estado = b["estado"] as? String
                if (estado !in listOf("nuevo", "preseleccionado", "favorito", "descartado")) bad(400, "Estado no válido")
                fichas[f.id] = f.copy(estado = estado!!, es_favorito = estado == "favorito")
                json(SetEstadoResp("ok", estado, estado == "favorito"))
            }
            "api/v1/guardar_notas" -> {
                val b = body(r)
                val f = ficha(me, b.int("id"))
                if ("puntuacion" in b) puntuaciones[f.id] = b.int("puntuacion").takeIf { it in 1..5 } ?: bad(400, "Puntuación no válida")
                (b["notas_director"] as? String)?.let { fichas[f.id] = f.copy(notas_director = it) }
                json(SimpleResp("ok"))
            }
            "api/v1/comentarios" -> json(ComentariosResp(comentarios[ficha(me, url.int("candidatura_id")).id].orEmpty()))
            "api/v1/comentario_add" -> {
                val b = body(r)
                val f = ficha(me, b.int("candidatura_id"))
                val texto = (b["texto"] as? String)?.trim().orEmpty().ifEmpty { bad(400, "El comentario está vacío") }
                comentarios.getOrPut(f.id) { mutableListOf() } += ComentarioDto(me.nombre, texto, LocalDateTime.now().format(fmt))
                json(SimpleResp("ok"))
            }
            "api/v1/subir_material" -> subirMaterial(me, r)
            "api/v1/videollamadas_list" -> json(VideollamadasResp(llamadas.values.filter { v ->
                owns(me, v.casting_id) && url.queryParameter("estado").let { it == null || it == v.estado }
            }))
            "api/v1/videollamada_crear" -> {
                val b = body(r)
                val f = ficha(me, b.int("candidatura_id"))
                val fecha = try { LocalDateTime.parse(b["fecha_programada"] as? String ?: "", fmt).format(fmt) } catch (e: Exception) {
                    bad(400, "Fecha no válida: usa yyyy-MM-dd HH:mm")
                }
                val minutos = b.int("duracion_minutos").takeIf { it > 0 } ?: bad(400, "Duración no válida")
                val id = (llamadas.keys.maxOrNull() ?: 0) + 1
                llamadas[id] = VideollamadaDto(id, UUID.randomUUID().toString(), f.id, castingOf[f.id], f.nombre, f.fotos.firstOrNull(),
                    me.nombre, f.casting_titulo, fecha, minutos, b["zona_horaria"] as? String, "programada", b["notas"] as? String)
                json(VideollamadaCrearResp("ok", llamadas.getValue(id)))
            }
            "api/v1/videollamada_token" -> {
                val v = llamada(me, url.int("id"))
                if (v.estado != "programada") json(VideollamadaTokenResp(message = "La videollamada está ${v.estado}"))
                else json(VideollamadaTokenResp(true, baseUrl.replaceFirst("http", "ws") + "rtc", "${v.uuid}.${me.id}.${UUID.randomUUID()}",
                    "sala-${v.uuid}", is_host = v.director == me.nombre, uuid = v.uuid, duracion_minutos = v.duracion_minutos ?: 0))
            }
            "api/v1/videollamada_cancelar" -> {
                val b = body(r)
                val v = llamada(me, b.int("id"))
                if (v.estado != "programada") bad(400, "Solo se cancela una videollamada programada")
                llamadas[v.id] = v.copy(estado = "cancelada")
                (b["motivo"] as? String)?.let { motivos[v.id] = it }
                json(SimpleResp("ok"))
            }
            else -> bad(404, "No encontrado")
        }
    }

    private fun login(b: Map<String, Any?>): MockResponse {
        val email = (b["email"] as? String).orEmpty()
        val password = (b["password"] as? String).orEmpty()
        if (email.isBlank() || password.isEmpty()) bad(400, "Faltan email o contraseña")
        val d = directors.find { it.email == email && it.password == password } ?: bad(401, "Email o contraseña incorrectos")
        if (!d.twoFa) return json(session(d))
        val code = "%06d".format(random.nextInt(1_000_000))
        codes[d.email] = code
        println("[backend] código 2FA para ${d.email}: $code")
        return json(AuthResp("2fa_required", email = d.email))
    }

    private fun session(d: Director): AuthResp {
        val token = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
        tokens[token] = d
        return AuthResp("ok", token, "director", d.email, UserDto(d.id, d.nombre, d.email))
    }

    private fun owns(me: Director, castingId: Int?) = castings.any { it.first == me.id && it.second.id == castingId }

    private fun ficha(me: Director, id: Int) = fichas[id]?.takeIf { owns(me, castingOf[it.id]) } ?: bad(404, "Candidatura no encontrada")

    private fun llamada(me: Director, id: Int) = llamadas[id]?.takeIf { owns(me, it.casting_id) } ?: bad(404, "Videollamada no encontrada")

    private fun subirMaterial(me: Director, r: RecordedRequest): MockResponse {
        val boundary = r.getHeader("Content-Type")?.substringAfter("boundary=", "")?.ifEmpty { null } ?: bad(400, "Se esperaba multipart")
        var id = 0
        var file: Triple<String, String, ByteArray>? = null
        MultipartReader(r.body, boundary).use { m ->
            while (true) {
                val part = m.nextPart() ?: break
                val disposition = part.headers["Content-Disposition"].orEmpty()
                when (Regex("; name=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)) {
                    "candidatura_id" -> id = part.body.readUtf8().trim().toIntOrNull() ?: 0
                    "file" -> file = Triple(
                        Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1) ?: "archivo",
                        part.headers["Content-Type"] ?: "application/octet-stream",
                        part.body.readByteArray(),
                    )
                }
            }
        }
        val f = ficha(me, id)
        val (name, mime, bytes) = file?.takeIf { it.third.isNotEmpty() } ?: bad(400, "Falta el archivo")
        val key = "${files.size + 1}-$name"
        files[key] = bytes
        val tipo = when { mime.startsWith("image/") -> "foto"; mime.startsWith("video/") -> "video"; else -> "documento" }
        val url = baseUrl + "files/" + key
        fichas[f.id] = f.copy(material_director = f.material_director + MaterialDto(tipo, url, name))
        return json(SubirMaterialResp("ok", url, tipo))
    }
}
