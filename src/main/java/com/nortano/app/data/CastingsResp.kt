/*
 * Wraps a non-null casting list that defaults to empty.
 */
package com.nortano.app.data

data class CastingsResp(
    val castings: List<CastingDto> = emptyList()
)
