/*
 * Describes a person entry: a label, an optional name, and lists of photo and video strings.
 */
package com.nortano.app.data

data class PersonaDto(
    val label: String = "",
    val nombre: String? = null,
    val fotos: List<String> = emptyList(),
    val videos: List<String> = emptyList()
)
