package com.nortano.app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.nortano.app.AppViewModel
import com.nortano.app.ui.theme.TextSecondary

/** A video call's room access; the call's media (camera, microphone, video server) is not part of this app. */
@Composable
fun CallScreen(vm: AppViewModel, id: Int, onBack: () -> Unit) {
    LaunchedEffect(id) { vm.loadToken(id) }
    Screen("Videollamada", onBack) {
        LoadState(vm.callLoading, vm.callError)
        vm.callToken?.let { t ->
            if (t.livekit) {
                Text("Sala: ${t.room}")
                Text("Rol: " + if (t.is_host) "anfitrión" else "invitado")
                Text("Duración: ${t.duracion_minutos} min")
            } else Text(t.message ?: "La videollamada no está disponible", color = TextSecondary)
        }
    }
}
