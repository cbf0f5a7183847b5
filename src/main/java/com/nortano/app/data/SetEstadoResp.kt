/*
 * Reply fields for a status change: status, the estado value and a favourite flag.
 */
package com.nortano.app.data

data class SetEstadoResp(
    val status: String = "",
    val estado: String = "",
    val es_favorito: Boolean = false
)
