package com.nortano.app.data

// Respuesta de login y verificación 2FA
data class AuthResp(
    val status: String? = null,
    val token: String? = null,
    val role: String? = null,
    val email: String? = null,
    val user: UserDto? = null,
    val error: String? = null,
)
