/*
 * Holds the Compose state behind the session, castings, candidates, a candidate's record (ficha)
 * with comments, notes and material, and video calls. Each action sets its loading or busy flag,
 * clears its message, and launches a coroutine in viewModelScope that calls Repo. The success or
 * failure of that call is then written back into the observable properties. Login and 2FA
 * verification save the token through TokenStore before running the caller's callback, and logout
 * clears it. Several writes refresh the affected list or record afterwards rather than patching it
 * locally.
 */
package com.nortano.app

import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nortano.app.data.CandidatoDto
import com.nortano.app.data.CandidaturaDto
import com.nortano.app.data.CastingDto
import com.nortano.app.data.ComentarioDto
import com.nortano.app.data.Repo
import com.nortano.app.data.TokenStore
import com.nortano.app.data.VideollamadaDto
import com.nortano.app.data.VideollamadaTokenResp
import kotlinx.coroutines.launch

class AppViewModel : ViewModel() {
    /**
     * Device label sent with login and 2FA verification, built from manufacturer and model, e.g.
     * "Google Pixel 7".
     */
    private val device = "${Build.MANUFACTURER} ${Build.MODEL}"

    // --- Sesión ---
    var email by mutableStateOf("")
    var password by mutableStateOf("")
    var code by mutableStateOf("")
    /**
     * Set when login answers "2fa_required"; verify then sends the email (possibly replaced by the
     * one the server returned) together with the code.
     */
    var pending2fa by mutableStateOf(false)
    var authLoading by mutableStateOf(false)
    var authError by mutableStateOf<String?>(null)

    fun login(onLoggedIn: () -> Unit) {
        // Checked locally, so nothing is sent and authLoading is never raised for empty fields.
        if (email.isBlank() || password.isBlank()) { authError = "Introduce email y contraseña"; return }
        authLoading = true; authError = null
        viewModelScope.launch {
            Repo.login(email.trim(), password, device).onSuccess { r ->
                authLoading = false
                // The server's status string picks the branch, and any status other than these two
                // becomes an error message.
                when (r.status) {
                    "2fa_required" -> { pending2fa = true; email = r.email ?: email }
                    // An "ok" without a token has nothing to store and falls to the error below.
                    "ok" if r.token != null -> { TokenStore.save(r.token, r.role, r.user?.nombre); onLoggedIn() }
                    else -> authError = r.error ?: "Error de inicio de sesión"
                }
            }.onFailure { authLoading = false; authError = it.message }
        }
    }

    fun verify(onLoggedIn: () -> Unit) {
        if (code.isBlank()) { authError = "Introduce el código"; return }
        authLoading = true; authError = null
        viewModelScope.launch {
            Repo.verify2fa(email.trim(), code.trim(), device).onSuccess { r ->
                authLoading = false
                // Both the "ok" status and a non-null token are needed; otherwise the server's
                // error or a default message is shown.
                if (r.status == "ok" && r.token != null) {
                    TokenStore.save(r.token, r.role, r.user?.nombre); onLoggedIn()
                } else authError = r.error ?: "Código inválido"
            }.onFailure { authLoading = false; authError = it.message }
        }
    }

    /**
     * Keeps email so a new login can start from it, but drops the code, the password and the 2FA
     * step.
     */
    fun resetAuth() { pending2fa = false; code = ""; authError = null; password = "" }

    fun logout(onDone: () -> Unit) {
        // Repo.logout runs while the token is still stored, and its result is not checked before
        // the token and the credential fields are cleared.
        viewModelScope.launch { Repo.logout(); TokenStore.clear(); email = ""; password = ""; code = ""; pending2fa = false; onDone() }
    }

    // --- Castings ---
    var castings by mutableStateOf<List<CastingDto>>(emptyList())
    var castingsLoading by mutableStateOf(false)
    var castingsError by mutableStateOf<String?>(null)

    fun loadCastings() {
        // The current list is not cleared, so the previous castings stay visible while reloading
        // and after a failure.
        castingsLoading = true; castingsError = null
        viewModelScope.launch {
            Repo.castings().onSuccess { castings = it.castings; castingsLoading = false }
                .onFailure { castingsError = it.message; castingsLoading = false }
        }
    }

    // --- Candidatos ---
    var candTitulo by mutableStateOf("")
    var candidatos by mutableStateOf<List<CandidatoDto>>(emptyList())
    var candLoading by mutableStateOf(false)
    var candError by mutableStateOf<String?>(null)

    fun loadCandidatos(castingId: Int) {
        // Emptied first so candidates of a previously opened casting are not shown under the new
        // one.
        candLoading = true; candError = null; candidatos = emptyList()
        viewModelScope.launch {
            Repo.candidatos(castingId).onSuccess { candTitulo = it.casting.titulo; candidatos = it.candidatos; candLoading = false }
                .onFailure { candError = it.message; candLoading = false }
        }
    }

    // --- Ficha / evaluación ---
    var ficha by mutableStateOf<CandidaturaDto?>(null)
    var fichaLoading by mutableStateOf(false)
    var fichaError by mutableStateOf<String?>(null)
    var comentarios by mutableStateOf<List<ComentarioDto>>(emptyList())
    var enviandoComentario by mutableStateOf(false)
    var guardandoNotas by mutableStateOf(false)
    var notasMsg by mutableStateOf<String?>(null)
    var subiendoMaterial by mutableStateOf(false)
    var materialMsg by mutableStateOf<String?>(null)

    fun loadFicha(id: Int) {
        // Cleared so the screen never shows another candidate's record while this one loads.
        fichaLoading = true; fichaError = null; ficha = null
        viewModelScope.launch {
            Repo.candidatura(id).onSuccess { ficha = it.candidatura; fichaLoading = false }
                .onFailure { fichaError = it.message; fichaLoading = false }
        }
    }

    /**
     * No busy flag and failures are ignored. On success the server's estado and es_favorito are
     * copied into the open record (only if its id matches) and into the matching candidate row, so
     * both views agree without a refetch.
     */
    fun setEstado(id: Int, estado: String) {
        viewModelScope.launch {
            Repo.setEstado(id, estado).onSuccess { r ->
                ficha?.let { f -> if (f.id == id) ficha = f.copy(estado = r.estado, es_favorito = r.es_favorito) }
                candidatos = candidatos.map { if (it.id == id) it.copy(estado = r.estado, es_favorito = r.es_favorito) else it }
            }
        }
    }

    fun loadComentarios(candidaturaId: Int) {
        // On failure the previous comment list is kept.
        viewModelScope.launch { Repo.comentarios(candidaturaId).onSuccess { comentarios = it.comentarios } }
    }

    fun addComentario(candidaturaId: Int, texto: String) {
        // Blank text is ignored before the busy flag is set.
        if (texto.isBlank()) return
        enviandoComentario = true
        viewModelScope.launch {
            // The add result is not checked; the list is reloaded either way, then the busy flag
            // is cleared.
            Repo.comentarioAdd(candidaturaId, texto.trim())
            Repo.comentarios(candidaturaId).onSuccess { comentarios = it.comentarios }
            enviandoComentario = false
        }
    }

    fun guardarNotas(id: Int, notas: String, puntuacion: Int) {
        guardandoNotas = true; notasMsg = null
        viewModelScope.launch {
            // A score of zero or below is sent as null (0 → null, 4 → 4). Only the notes are
            // copied into the local record, not the score.
            Repo.guardarNotas(id, notas, puntuacion.takeIf { it > 0 })
                .onSuccess { ficha?.let { f -> if (f.id == id) ficha = f.copy(notas_director = notas) }; notasMsg = "Guardado" }
                .onFailure { notasMsg = it.message }
            // Runs after either branch, so the flag drops whether saving succeeded or failed.
            guardandoNotas = false
        }
    }

    fun subirMaterial(id: Int, bytes: ByteArray, mime: String?, filename: String) {
        subiendoMaterial = true; materialMsg = null
        viewModelScope.launch {
            // After a successful upload the whole candidatura is fetched again to show the new
            // material, and a failure of that refetch is ignored.
            Repo.subirMaterial(id, bytes, mime, filename)
                .onSuccess { materialMsg = "Material subido"; Repo.candidatura(id).onSuccess { ficha = it.candidatura } }
                .onFailure { materialMsg = it.message }
            subiendoMaterial = false
        }
    }

    // --- Videollamadas ---
    var videollamadas by mutableStateOf<List<VideollamadaDto>>(emptyList())
    var vcLoading by mutableStateOf(false)
    var vcError by mutableStateOf<String?>(null)
    var creandoVc by mutableStateOf(false)
    var vcMsg by mutableStateOf<String?>(null)

    fun loadVideollamadas() {
        vcLoading = true; vcError = null
        viewModelScope.launch {
            Repo.videollamadas().onSuccess { videollamadas = it.videollamadas; vcLoading = false }
                .onFailure { vcError = it.message; vcLoading = false }
        }
    }

    fun crearVideollamada(candidaturaId: Int, fecha: String, duracionMin: Int, notas: String?, onDone: () -> Unit) {
        creandoVc = true; vcMsg = null
        viewModelScope.launch {
            // On success the list reload is launched as a separate coroutine, so onDone runs
            // before that reload finishes.
            Repo.videollamadaCrear(candidaturaId, fecha, duracionMin, notas)
                .onSuccess { vcMsg = "Videollamada programada"; loadVideollamadas(); onDone() }
                .onFailure { vcMsg = it.message }
            creandoVc = false
        }
    }

    fun cancelarVideollamada(id: Int, motivo: String?) {
        // A failed cancellation changes no state and shows no message.
        viewModelScope.launch { Repo.videollamadaCancelar(id, motivo).onSuccess { loadVideollamadas() } }
    }

    var callToken by mutableStateOf<VideollamadaTokenResp?>(null)
    var callLoading by mutableStateOf(false)
    var callError by mutableStateOf<String?>(null)

    fun loadToken(id: Int) {
        // Cleared first so a token from a previous call is never used for this one.
        callLoading = true; callError = null; callToken = null
        viewModelScope.launch {
            Repo.videollamadaToken(id).onSuccess { callToken = it; callLoading = false }
                .onFailure { callError = it.message; callLoading = false }
        }
    }
}
