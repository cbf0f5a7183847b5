/*
 * Video URL and title, each defaulting to an empty string.
 */
package com.nortano.app.data

data class VideoDto(
    val url: String = "",
    val titulo: String = ""
)
