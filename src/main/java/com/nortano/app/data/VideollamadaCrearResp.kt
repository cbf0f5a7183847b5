/*
 * Status plus one video call, which defaults to an empty VideollamadaDto.
 */
package com.nortano.app.data

data class VideollamadaCrearResp(val status: String = "", val videollamada: VideollamadaDto = VideollamadaDto())
