/*
 * Minimal reply holding an optional status and an optional error; both may be null.
 */
package com.nortano.app.data

data class SimpleResp(val status: String? = null, val error: String? = null)
