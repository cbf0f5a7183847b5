/*
 * Pairs a file type with its URL, both non-null with empty defaults.
 */
package com.nortano.app.data

data class MaterialArchivoDto(
    val tipo: String = "",
    val url: String = ""
)
