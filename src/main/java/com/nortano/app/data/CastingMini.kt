/*
 * Carries only a casting's id and title, each with a default.
 */
package com.nortano.app.data

data class CastingMini(
    val id: Int = 0,
    val titulo: String = ""
)
