/*
 * Keeps the session token, role and name in memory and mirrors them to a private SharedPreferences
 * file. init must run first, because it sets the context that save and clear use and loads any
 * stored values. Calling either one earlier throws, since the lateinit context is still unset.
 */
package com.nortano.app.data

import android.content.Context

/** Guarda el token de sesión, el rol y el nombre en SharedPreferences. */
object TokenStore {
    private const val PREFS = "castingpro_session"
    private lateinit var ctx: Context
    @Volatile var token: String? = null
        private set
    @Volatile var role: String? = null
        private set
    @Volatile var nombre: String? = null
        private set

    fun init(context: Context) {
        ctx = context.applicationContext
        val p = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        token = p.getString("token", null)
        role = p.getString("role", null)
        nombre = p.getString("nombre", null)
    }

    fun save(token: String, role: String?, nombre: String?) {
        // The fields change before the asynchronous apply(), so readers see the new values at
        // once.
        this.token = token; this.role = role; this.nombre = nombre
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
            .putString("token", token).putString("role", role).putString("nombre", nombre).apply()
    }

    fun clear() {
        token = null; role = null; nombre = null
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().apply()
    }

    /**
     * An empty token counts as logged out, just like null.
     */
    val isLoggedIn: Boolean get() = !token.isNullOrEmpty()
}
