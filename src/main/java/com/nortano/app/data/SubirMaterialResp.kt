/*
 * Reply to a material upload, carrying status, url and tipo, each defaulting to empty.
 */
package com.nortano.app.data

data class SubirMaterialResp(
    val status: String = "",
    val url: String = "",
    val tipo: String = ""
)
