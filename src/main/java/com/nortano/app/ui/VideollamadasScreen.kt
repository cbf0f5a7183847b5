/*
 * Lists every video call with its candidate, estado, details, recording and actions. Data comes
 * from AppViewModel after loadVideollamadas. Joining hands the call id to onJoin. Cancelling opens
 * a dialog that collects an optional motivo before it calls cancelarVideollamada.
 */
package com.nortano.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nortano.app.AppViewModel
import com.nortano.app.ui.theme.Gold
import com.nortano.app.ui.theme.TextSecondary

@Composable
fun VideollamadasScreen(vm: AppViewModel, onBack: () -> Unit, onJoin: (Int) -> Unit) {
    LaunchedEffect(Unit) { vm.loadVideollamadas() }
    // Holds the id of the call whose cancel dialog is open, or null when no dialog is open.
    var cancelando by remember { mutableStateOf<Int?>(null) }
    Screen("Videollamadas", onBack) {
        LoadState(vm.vcLoading, vm.vcError)
        LazyColumn {
            items(vm.videollamadas, key = { it.id }) { v ->
                Column(Modifier.padding(vertical = 10.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // An unknown candidate leaves the name blank, but the chip stays aligned
                        // to the right.
                        Text(v.candidato ?: "", Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                        MiniChip(v.estado, estadoColor(v.estado))
                    }
                    val info = listOfNotNull(v.casting, v.fecha_programada, v.duracion_minutos?.let { "$it min" })
                    Text(info.joinToString(" · "), color = TextSecondary, fontSize = 13.sp)
                    v.notas?.let { Text(it, color = TextSecondary, fontSize = 13.sp) }
                    // One star per point, so a puntuacion of 3 shows "★★★".
                    v.puntuacion?.let { Text("★".repeat(it), color = Gold) }
                    // The recording link needs both the flag and a URL.
                    if (v.tiene_grabacion && v.grabacion_url != null) MediaLink("Grabación", v.grabacion_url)
                    Row {
                        // Join is offered for every estado except cancelada. Cancel is only
                        // offered for programada.
                        if (v.estado != "cancelada") TextButton({ onJoin(v.id) }) { Text("Unirse") }
                        if (v.estado == "programada") TextButton({ cancelando = v.id }) { Text("Cancelar") }
                    }
                }
                HorizontalDivider()
            }
        }
    }
    cancelando?.let { id ->
        var motivo by remember { mutableStateOf("") }
        AlertDialog(
            onDismissRequest = { cancelando = null },
            title = { Text("Cancelar videollamada") },
            text = { OutlinedTextField(motivo, { motivo = it }, label = { Text("Motivo (opcional)") }) },
            confirmButton = { TextButton({ vm.cancelarVideollamada(id, motivo); cancelando = null }) { Text("Confirmar") } },
            dismissButton = { TextButton({ cancelando = null }) { Text("Volver") } },
        )
    }
}
