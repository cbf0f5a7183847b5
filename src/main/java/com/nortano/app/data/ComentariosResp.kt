/*
 * Wraps a non-null comment list that defaults to empty.
 */
package com.nortano.app.data

data class ComentariosResp(
    val comentarios: List<ComentarioDto> = emptyList()
)
