/*
 * Holds a recording's type, URL, optional date and `duracion_seg`, which defaults to zero.
 */
package com.nortano.app.data

data class GrabacionDto(
    val tipo: String = "",
    val url: String = "",
    val fecha: String? = null,
    val duracion_seg: Int = 0
)
