/*
 * Describes one video call by its ids, people, casting, timing, state, notes and recording. Only
 * id, uuid, fecha_programada, estado and tiene_grabacion are non-null, and estado starts as
 * "programada".
 */
package com.nortano.app.data

data class VideollamadaDto(
    val id: Int = 0,
    val uuid: String = "",
    val candidatura_id: Int? = null,
    val casting_id: Int? = null,
    val candidato: String? = null,
    val candidato_foto: String? = null,
    val director: String? = null,
    val casting: String? = null,
    val fecha_programada: String = "",
    val duracion_minutos: Int? = null,
    val zona_horaria: String? = null,
    val estado: String = "programada",
    val notas: String? = null,
    val tiene_grabacion: Boolean = false,
    val grabacion_url: String? = null,
    val puntuacion: Int? = null
)
