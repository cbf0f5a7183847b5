package com.nortano.app.data

// Candidato de un casting
data class CandidatoDto(
    val id: Int = 0,
    val nombre: String = "",
    val edad: Int? = null,
    val ciudad: String? = null,
    val estado: String = "nuevo",
    val es_favorito: Boolean = false,
    val foto: String? = null,
    val fotos: List<String> = emptyList(),
    val num_fotos: Int = 0,
    val num_videos: Int = 0,
)
