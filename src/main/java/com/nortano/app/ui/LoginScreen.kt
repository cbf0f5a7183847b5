/*
 * Runs the sign-in form in two steps, driven by state in AppViewModel. Email and password feed
 * vm.login. While vm.pending2fa is true, a code field feeds vm.verify, and resetAuth goes back to
 * the first step. Both steps hand onLoginOk to the view model and share its loading flag and error
 * text.
 */
package com.nortano.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nortano.app.AppViewModel
import com.nortano.app.ui.theme.Danger
import com.nortano.app.ui.theme.Gold
import com.nortano.app.ui.theme.TextSecondary

@Composable
fun LoginScreen(vm: AppViewModel, onLoginOk: () -> Unit) {
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            Modifier.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text("CastingPRO", color = Gold, fontSize = 28.sp, fontWeight = FontWeight.Bold)
            val field = Modifier.fillMaxWidth()
            // Which step is drawn is decided only by vm.pending2fa.
            if (!vm.pending2fa) {
                // The fields write straight into the view model, so their values outlive
                // recomposition and are shown again in the second step.
                OutlinedTextField(vm.email, { vm.email = it }, field, label = { Text("Email") }, singleLine = true)
                OutlinedTextField(
                    vm.password, { vm.password = it }, field, label = { Text("Contraseña") }, singleLine = true,
                    visualTransformation = PasswordVisualTransformation(),
                )
                // onLoginOk is not called here. It is handed to vm.login.
                Button({ vm.login(onLoginOk) }, field, enabled = !vm.authLoading) { Text("Entrar") }
            } else {
                Text("Introduce el código de verificación de ${vm.email}", color = TextSecondary)
                OutlinedTextField(vm.code, { vm.code = it }, field, label = { Text("Código") }, singleLine = true)
                Button({ vm.verify(onLoginOk) }, field, enabled = !vm.authLoading) { Text("Verificar") }
                // Like the other buttons, this one is disabled while a request is in progress.
                TextButton({ vm.resetAuth() }, enabled = !vm.authLoading) { Text("Volver") }
            }
            if (vm.authLoading) CircularProgressIndicator()
            // The error is shown below whichever step is active.
            vm.authError?.let { Text(it, color = Danger) }
        }
    }
}
