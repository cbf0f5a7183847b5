/*
 * Covers the sign-in flow: field checks, a wrong password, the second factor, an ok answer with no
 * token, the stored session at launch, and sign-out. The session lives in TokenStore and the
 * castingpro_session preferences, so several tests launch the activity again to see what a restart
 * opens.
 */
package com.nortano.app

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.nortano.app.data.TokenStore
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Test

class LoginTest : AppTest() {
    @Test fun `sign in needs both fields and the right password`() {
        launch()
        click("Entrar")
        // The Backend's text for missing fields differs from this one, so this message is the
        // app's own.
        waitFor("Introduce email y contraseña")
        type("Email", "laura@casting.test")
        type("Contraseña", "otra")
        click("Entrar")
        waitFor("Email o contraseña incorrectos")
        type("Contraseña", "laura123")
        click("Entrar")
        waitFor("Anuncio de verano")
        waitFor("Laura Vidal")
    }

    @Test fun `second factor asks for the issued code`() {
        signIn("marco@casting.test", "marco123")
        waitFor("Verificar")
        type("Código", "no-es")
        click("Verificar")
        waitFor("Código incorrecto")
        click("Volver")
        type("Contraseña", "marco123")
        click("Entrar")
        waitFor("Verificar")
        // Each login to a 2FA account issues a new code, and a failed verify keeps the old one, so
        // the code is read after the second login.
        type("Código", backend.code("marco@casting.test")!!)
        click("Verificar")
        waitFor("Serie policiaca")
    }

    @Test fun `an ok answer without a token shows an error`() {
        backend.server.dispatcher = object : Dispatcher() {
            // Every request gets an ok status with no token field.
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody("""{"status":"ok"}""")
        }
        // The finally block puts the Backend back as dispatcher even when an assertion fails.
        try {
            signIn()
            waitFor("Error de inicio de sesión")
            assertNull(TokenStore.token)
        } finally { backend.server.dispatcher = backend }
    }

    @Test fun `a saved session opens the castings, none opens login`() {
        // use closes each scenario, so the next launch starts afresh with whatever session was
        // stored.
        launch().use { waitFor("Entrar") }
        signIn().use { waitFor("Anuncio de verano") }
        launch()
        waitFor("Anuncio de verano")
    }

    @Test fun `an empty stored token opens login, one the server dropped shows its error`() {
        val prefs = ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("castingpro_session", Context.MODE_PRIVATE)
        // commit writes synchronously, so the value is in place before launch reads the
        // preferences.
        prefs.edit().putString("token", "").commit()
        launch().use { waitFor("Entrar") }
        // The Backend never issued this token, so the first authorised request gets 401 "Sesión no
        // válida".
        prefs.edit().putString("token", "caducado").commit()
        launch()
        waitFor("Sesión no válida")
    }

    @Test fun `sign out returns to login for good`() {
        val scenario = signIn()
        waitFor("Anuncio de verano")
        clickIcon("Cerrar sesión")
        waitFor("Entrar")
        assertNull(TokenStore.token)
        // Nothing is left behind login: Back leaves the app.
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertTrue(it.isFinishing) }
        launch()
        waitFor("Entrar")
    }
}
