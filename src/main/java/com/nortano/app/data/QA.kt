/*
 * A question-and-answer pair; both fields default to empty strings when absent.
 */
package com.nortano.app.data

data class QA(
    val pregunta: String = "",
    val respuesta: String = ""
)
