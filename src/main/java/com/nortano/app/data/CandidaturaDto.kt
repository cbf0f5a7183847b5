/*
 * Models one candidate's application as immutable data: profile and contact fields, a status, a
 * favourite flag, string maps of traits and nested lists of media, answers and comments.
 */
package com.nortano.app.data

/**
 * Each property has a default, so an instance can be built with no arguments; missing collections
 * are empty rather than null, and estado starts as "nuevo".
 */
data class CandidaturaDto(
    val id: Int = 0,
    val nombre: String = "",
    val email: String? = null,
    val telefono: String? = null,
    val ciudad: String? = null,
    val edad: Int? = null,
    val genero: String? = null,
    val estado: String = "nuevo",
    val es_favorito: Boolean = false,
    val casting_titulo: String? = null,
    val tipo_convocatoria: String? = null,
    val notas_director: String? = null,
    val fisico: Map<String, String> = emptyMap(),
    val habilidades: Map<String, String> = emptyMap(),
    val respuestas: List<QA> = emptyList(),
    val fotos: List<String> = emptyList(),
    val videos: List<VideoDto> = emptyList(),
    val personas: List<PersonaDto> = emptyList(),
    val grabaciones: List<GrabacionDto> = emptyList(),
    val material_director: List<MaterialDto> = emptyList(),
    val material_extra: List<MaterialExtraDto> = emptyList(),
    val preguntas_extra: List<PreguntaExtraDto> = emptyList(),
    val comentarios: List<ComentarioDto> = emptyList()
)
