package com.nortano.app.data

import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

/**
 * Repo: capa de acceso a datos. Expone WRAPPERS que devuelven
 * `Result<T>` (success/failure) y traducen cualquier error a un `Exception`
 * que lleva un mensaje en español listo para mostrar al usuario.
 */
object Repo {

    private val gson = Gson()

    /**
     * The getter reads Net.api on every access rather than keeping one instance in this object.
     */
    private val api get() = Net.api

    /**
     * Convierte cualquier [Throwable] a un mensaje en español, intentando sacar
     * un `error` legible del cuerpo JSON si es un [HttpException],
     * y si no un mensaje genérico.
     */
    private fun errMsg(t: Throwable): String {
        if (t is HttpException) {
            var resp: SimpleResp? = null
            try {
                // OkHttp's error body can be read only once, and a failed read falls back to the
                // status-code message below.
                val body = t.response()?.errorBody()?.string()
                if (body != null) {
                    // A body that isn't valid JSON gives null here instead of throwing, so the
                    // status-code message is used.
                    resp = try { gson.fromJson(body, SimpleResp::class.java) } catch (_: Exception) { null }
                }
            } catch (_: Exception) {
                // si no se puede leer el cuerpo, caemos al mensaje por código
            }
            // When the server sends its own error text, it takes priority over the generic message
            // for the status code.
            if (resp?.error != null) return resp.error
            return when (t.code()) {
                401 -> "No autorizado. Revisa tus credenciales."
                403 -> "No tienes acceso."
                404 -> "No encontrado."
                else -> "Error del servidor (${t.code()})."
            }
        }
        // Every non-HTTP throwable is reported as a connection error, whatever its actual cause.
        return "Error de conexión. Comprueba tu red."
    }

    /** Ejecuta [block] capturando cualquier error a un [Result] en español. */
    private inline fun <T> wrap(block: () -> T): Result<T> = try {
        Result.success(block())
    } catch (c: CancellationException) {
        // A cancelled caller is no failure: the cancellation goes on up.
        throw c
    } catch (t: Throwable) {
        // The original throwable is kept as the cause, so callers can still inspect it behind the
        // user-facing message.
        Result.failure(Exception(errMsg(t), t))
    }

    // ---------------- AUTH ----------------

    suspend fun login(email: String, password: String, device: String): Result<AuthResp> =
        wrap { api.login(mapOf("email" to email, "password" to password, "device" to device)) }

    suspend fun verify2fa(email: String, code: String, device: String): Result<AuthResp> =
        wrap { api.verify2fa(body = mapOf("email" to email, "code" to code, "device" to device)) }

    suspend fun logout(): Result<SimpleResp> =
        wrap { api.logout() }

    // ---------------- CASTINGS ----------------

    suspend fun castings(): Result<CastingsResp> =
        wrap { api.castings() }

    // -------------- CANDIDATOS --------------

    suspend fun candidatos(castingId: Int): Result<CandidatosResp> =
        wrap { api.candidatos(castingId) }

    suspend fun candidatura(id: Int): Result<CandidaturaResp> =
        wrap { api.candidatura(id) }

    suspend fun setEstado(id: Int, estado: String): Result<SetEstadoResp> =
        wrap { api.setEstado(mapOf("id" to id, "estado" to estado)) }

    /** Guarda notas y/o puntuación (1..5). Pasa solo lo que quieras actualizar (null = omitir). */
    suspend fun guardarNotas(id: Int, notas: String?, puntuacion: Int?): Result<SimpleResp> =
        wrap {
            val body = mutableMapOf<String, Any>("id" to id)
            if (notas != null) body["notas_director"] = notas
            // A score outside 1..5 is dropped silently, so 0 or 6 sends only the id and any notes.
            if (puntuacion != null && puntuacion in 1..5) body["puntuacion"] = puntuacion
            api.guardarNotas(body)
        }

    suspend fun comentarios(candidaturaId: Int): Result<ComentariosResp> =
        wrap { api.comentarios(candidaturaId) }

    suspend fun comentarioAdd(candidaturaId: Int, texto: String): Result<SimpleResp> =
        wrap { api.comentarioAdd(mapOf("candidatura_id" to candidaturaId, "texto" to texto)) }

    /** Sube material como multipart/form-data. */
    suspend fun subirMaterial(
        candidaturaId: Int,
        bytes: ByteArray,
        mime: String?,
        filename: String,
    ): Result<SubirMaterialResp> = wrap {
        val idPart = candidaturaId.toString().toRequestBody("text/plain".toMediaTypeOrNull())
        // A null mime type falls back to octet-stream. A string that can't be parsed gives a null
        // media type.
        val mediaType = (mime ?: "application/octet-stream").toMediaTypeOrNull()
        val filePart = bytes.toRequestBody(mediaType, 0, bytes.size)
        val part = MultipartBody.Part.createFormData("file", filename, filePart)
        api.subirMaterial(idPart, part)
    }

    // ---------------- VIDEOLLAMADAS ----------------

    /** Lista videollamadas. [estado] se envía al servidor (null = sin filtro). */
    suspend fun videollamadas(estado: String? = null): Result<VideollamadasResp> =
        wrap { api.videollamadas(estado) }

    /** Crea una videollamada programada en la zona horaria Europe/Madrid. */
    suspend fun videollamadaCrear(
        candidaturaId: Int,
        fecha: String,
        duracionMin: Int,
        notas: String?,
    ): Result<VideollamadaCrearResp> = wrap {
        // The time zone is always Europe/Madrid, whatever the device's zone is.
        val body = mutableMapOf<String, Any>(
            "candidatura_id" to candidaturaId,
            "fecha_programada" to fecha,
            "duracion_minutos" to duracionMin,
            "zona_horaria" to "Europe/Madrid",
        )
        // Blank notes are left out of the request rather than sent as an empty field.
        if (!notas.isNullOrBlank()) body["notas"] = notas
        api.videollamadaCrear(body)
    }

    suspend fun videollamadaCancelar(id: Int, motivo: String?): Result<SimpleResp> =
        wrap { api.videollamadaCancelar(mutableMapOf<String, Any>("id" to id).also { m ->
            if (!motivo.isNullOrBlank()) m["motivo"] = motivo
        }) }

    suspend fun videollamadaToken(id: Int): Result<VideollamadaTokenResp> =
        wrap { api.videollamadaToken(id) }
}
