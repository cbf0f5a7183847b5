/*
 * Holds a material's type, URL and name, all non-null with empty defaults.
 */
package com.nortano.app.data

data class MaterialDto(
    val tipo: String = "",
    val url: String = "",
    val nombre: String = ""
)
