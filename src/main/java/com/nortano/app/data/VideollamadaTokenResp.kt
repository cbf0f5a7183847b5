/*
 * Holds a video-call token reply; every field has a default, so missing values read as false, 0 or
 * null.
 */
package com.nortano.app.data

data class VideollamadaTokenResp(
    val livekit: Boolean = false,
    val ws_url: String? = null,
    val token: String? = null,
    val room: String? = null,
    val is_host: Boolean = false,
    val uuid: String? = null,
    val duracion_minutos: Int = 0,
    val message: String? = null,
)
