/*
 * One extra question with its answer, an optional archivo and an estado string.
 */
package com.nortano.app.data

data class PreguntaExtraDto(
    val pregunta: String = "",
    val respuesta: String = "",
    val archivo: String? = null,
    val estado: String = ""
)
