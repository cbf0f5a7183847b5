/*
 * Carries one extra material entry with its list of attached files; every field has a default
 * value.
 */
package com.nortano.app.data

data class MaterialExtraDto(
    val tipo: String = "",
    val instrucciones: String? = null,
    val fecha_limite: String? = null,
    val estado: String = "",
    val archivos: List<MaterialArchivoDto> = emptyList()
)
