/*
 * Wraps a list of VideollamadaDto, defaulting to empty rather than null.
 */
package com.nortano.app.data

data class VideollamadasResp(val videollamadas: List<VideollamadaDto> = emptyList())
