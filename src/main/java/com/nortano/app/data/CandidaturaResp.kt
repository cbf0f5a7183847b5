/*
 * Wraps one CandidaturaDto, which defaults to an empty CandidaturaDto, so candidatura is never
 * null.
 */
package com.nortano.app.data

data class CandidaturaResp(
    val candidatura: CandidaturaDto = CandidaturaDto()
)
