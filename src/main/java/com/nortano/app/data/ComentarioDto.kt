/*
 * Holds one comment's author, content and date, all non-null with empty defaults.
 */
package com.nortano.app.data

data class ComentarioDto(
    val autor: String = "",
    val contenido: String = "",
    val fecha: String = ""
)
