/*
 * Holds one casting record; every property has a default, so it can be constructed with no
 * arguments.
 */
package com.nortano.app.data

data class CastingDto(
    val id: Int = 0,
    val titulo: String = "",
    val categoria: String? = null,
    val estado: String? = null,
    val ubicacion: String? = null,
    val fecha_limite: String? = null,
    val imagen: String? = null,
    val total_candidatos: Int = 0,
    val nuevos: Int = 0
)
