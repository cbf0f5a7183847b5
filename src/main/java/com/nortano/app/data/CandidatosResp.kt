/*
 * Pairs a casting summary with its candidates, both fields having defaults.
 */
package com.nortano.app.data

data class CandidatosResp(
    val casting: CastingMini = CastingMini(),
    val candidatos: List<CandidatoDto> = emptyList(),
)
