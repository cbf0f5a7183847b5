/*
 * Renders one candidatura's file, the director's evaluation tools and its video calls, all from
 * state held by AppViewModel. Entering the screen triggers three loads. Ficha, Evaluacion and
 * Videollamadas then read the loaded values and send edits back through view-model calls. The
 * photo viewer is the only state owned here: photo taps in Ficha set it, and closing the dialog
 * clears it.
 */
package com.nortano.app.ui

import android.provider.OpenableColumns
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import coil.compose.AsyncImage
import com.nortano.app.AppViewModel
import com.nortano.app.data.CandidaturaDto
import com.nortano.app.ui.theme.Gold
import com.nortano.app.ui.theme.TextMuted
import com.nortano.app.ui.theme.TextSecondary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun CandidateDetailScreen(vm: AppViewModel, candidateId: Int, onBack: () -> Unit, onVideoCall: (Int) -> Unit) {
    // The three loads run again whenever candidateId changes. loadVideollamadas fetches every
    // call, and Videollamadas keeps only this candidatura's calls.
    LaunchedEffect(candidateId) { vm.loadFicha(candidateId); vm.loadComentarios(candidateId); vm.loadVideollamadas() }
    // Holds the photo list and the index to open. While it is non-null, PhotoViewer is shown.
    var viewer by remember { mutableStateOf<Pair<List<String>, Int>?>(null) }
    val f = vm.ficha
    // The title stays empty until the ficha has loaded.
    Screen(f?.nombre ?: "", onBack) {
        LoadState(vm.fichaLoading, vm.fichaError)
        // The whole file scrolls as one column, and it is only built once a ficha is present.
        if (f != null) Column(Modifier.verticalScroll(rememberScrollState()).padding(bottom = 24.dp)) {
            Ficha(f) { fotos, i -> viewer = fotos to i }
            Evaluacion(vm, f)
            Videollamadas(vm, f, onVideoCall)
        }
    }
    // Placed after Screen so the dialog opens over it. Destructuring splits the pair back into the
    // list and the start index.
    viewer?.let { (fotos, i) -> PhotoViewer(fotos, i) { viewer = null } }
}

@Composable
private fun Section(title: String, content: @Composable ColumnScope.() -> Unit) {
    Text(title, color = Gold, fontWeight = FontWeight.Bold, fontSize = 16.sp, modifier = Modifier.padding(top = 16.dp, bottom = 6.dp))
    Column(content = content)
}

@Composable
private fun Pairs(pairs: List<Pair<String, String?>>) {
    // Entries whose value is null are skipped. For example, ("Edad", null) prints nothing, and
    // ("Ciudad", "Sevilla") prints "Ciudad: Sevilla".
    pairs.forEach { (k, v) -> if (v != null) Text("$k: $v", color = TextSecondary, fontSize = 14.sp) }
}

/** Everything the candidatura carries; a section with nothing in it is left out. */
@Composable
private fun Ficha(f: CandidaturaDto, openImages: (List<String>, Int) -> Unit) {
    // Captured once here so the persona media callback can open links through the platform
    // handler.
    val uri = LocalUriHandler.current
    Section("Datos") {
        // Datos is always shown, even when every value is null. Only its lines disappear. Edad is
        // turned into a string to fit the pair's String? type.
        Pairs(listOf("Email" to f.email, "Teléfono" to f.telefono, "Ciudad" to f.ciudad, "Edad" to f.edad?.toString(),
            "Género" to f.genero, "Casting" to f.casting_titulo, "Convocatoria" to f.tipo_convocatoria))
    }
    // Each entry becomes one "label: value" line, and empty collections hide the whole section.
    if (f.fisico.isNotEmpty()) Section("Físico") { Pairs(f.fisico.toList()) }
    if (f.habilidades.isNotEmpty()) Section("Habilidades") { Pairs(f.habilidades.toList()) }
    if (f.respuestas.isNotEmpty()) Section("Respuestas") {
        f.respuestas.forEach { Text(it.pregunta, color = Gold, fontSize = 14.sp); Text(it.respuesta, color = TextSecondary, fontSize = 14.sp) }
    }
    if (f.fotos.isNotEmpty()) Section("Fotos") {
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Items are addressed by index so a tap can open the viewer at that photo. The
            // description counts from 1, so index 0 reads "Foto 1".
            items(f.fotos.size) { i ->
                AsyncImage(f.fotos[i], "Foto ${i + 1}", Modifier.size(90.dp).clip(RoundedCornerShape(10.dp))
                    .clickable { openImages(f.fotos, i) }, contentScale = ContentScale.Crop)
            }
        }
    }
    if (f.videos.isNotEmpty()) Section("Vídeos") {
        // A blank title falls back to a numbered label. For example, the second video with no
        // title shows "Vídeo 2".
        f.videos.forEachIndexed { i, v -> MediaLink(v.titulo.ifBlank { "Vídeo ${i + 1}" }, v.url) }
    }
    if (f.personas.isNotEmpty()) Section("Personas") {
        f.personas.forEach { p ->
            Text(listOfNotNull(p.label, p.nombre).joinToString(": "), fontWeight = FontWeight.SemiBold, modifier = Modifier.padding(vertical = 4.dp))
            // Photo taps go to the same viewer as the file's own photos. Other media URLs open
            // through the URI handler.
            CandidateMediaSection(p, openImages) { uri.openUri(it) }
        }
    }
    if (f.grabaciones.isNotEmpty()) Section("Grabaciones") {
        f.grabaciones.forEach { g ->
            MediaLink(listOfNotNull(g.tipo, g.fecha, "%d:%02d".format(g.duracion_seg / 60, g.duracion_seg % 60)).joinToString(" · "), g.url)
        }
    }
    if (f.material_director.isNotEmpty()) Section("Material del director") {
        // A blank name falls back to the material's tipo.
        f.material_director.forEach { MediaLink(it.nombre.ifBlank { it.tipo }, it.url, Icons.Filled.AttachFile) }
    }
    if (f.material_extra.isNotEmpty()) Section("Material extra") {
        f.material_extra.forEach { m ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(m.tipo, Modifier.weight(1f), fontWeight = FontWeight.SemiBold)
                MiniChip(m.estado, estadoColor(m.estado))
            }
            // Lines for a null instrucciones or fecha_limite are skipped.
            Pairs(listOf("Instrucciones" to m.instrucciones, "Fecha límite" to m.fecha_limite))
            m.archivos.forEach { MediaLink(it.tipo, it.url, Icons.Filled.AttachFile) }
        }
    }
    if (f.preguntas_extra.isNotEmpty()) Section("Preguntas extra") { CandidateQuestionsSection(f) }
}

/** Estado, notes and score, comments and material upload. */
@Composable
private fun Evaluacion(vm: AppViewModel, f: CandidaturaDto) {
    Section("Estado") {
        if (f.es_favorito) Text("★ Favorito", color = Gold)
        Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            // A chip is selected when it equals f.estado. A tap only asks vm.setEstado, so the
            // selection moves only when the ficha exposed by the view model changes.
            listOf("nuevo", "preseleccionado", "favorito", "descartado").forEach { e ->
                FilterChip(f.estado == e, { vm.setEstado(f.id, e) }, label = { Text(e) })
            }
        }
    }
    Section("Notas") {
        // The draft is keyed by f.id. It resets when another candidate is shown, but it keeps the
        // user's edits while the same ficha is refreshed.
        var notas by remember(f.id) { mutableStateOf(f.notas_director ?: "") }
        // The score starts at 0 for each candidate.
        var puntuacion by remember(f.id) { mutableIntStateOf(0) }
        OutlinedTextField(notas, { notas = it }, Modifier.fillMaxWidth(), label = { Text("Notas del director") })
        Row {
            (1..5).forEach { n ->
                IconButton({ puntuacion = if (puntuacion == n) 0 else n }) {
                    Icon(if (n <= puntuacion) Icons.Filled.Star else Icons.Filled.StarBorder, "Puntuación $n", tint = Gold)
                }
            }
        }
        // Sends the current draft notes and score. The button is disabled while a save is in
        // progress.
        Button({ vm.guardarNotas(f.id, notas, puntuacion) }, enabled = !vm.guardandoNotas) { Text("Guardar notas") }
        vm.notasMsg?.let { Text(it, color = TextMuted) }
    }
    Section("Comentarios") {
        vm.comentarios.forEach { c ->
            Text("${c.autor} · ${c.fecha}", color = TextMuted, fontSize = 12.sp)
            Text(c.contenido, fontSize = 14.sp, modifier = Modifier.padding(bottom = 6.dp))
        }
        var texto by remember(f.id) { mutableStateOf("") }
        OutlinedTextField(texto, { texto = it }, Modifier.fillMaxWidth(), label = { Text("Comentario") })
        // The draft is cleared as soon as addComentario is called, whatever its outcome.
        Button({ vm.addComentario(f.id, texto); texto = "" }, enabled = !vm.enviandoComentario) { Text("Enviar") }
    }
    Section("Subir material") {
        val ctx = LocalContext.current
        val scope = rememberCoroutineScope()
        // The picker returns null when the user backs out, and in that case nothing is uploaded.
        val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { u ->
            if (u != null) scope.launch {
                val cr = ctx.contentResolver
                // The file is read and its display name queried on the IO dispatcher, off the main
                // thread. If the stream cannot be opened, bytes is null and no upload happens.
                val (bytes, name) = withContext(Dispatchers.IO) {
                    cr.openInputStream(u)?.use { it.readBytes() } to cr.query(u, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
                        ?.use { c -> if (c.moveToFirst()) c.getString(0) else null }
                }
                // The name comes from the display name, then the URI's last path segment, then
                // "archivo". The MIME type may be null.
                if (bytes != null) vm.subirMaterial(f.id, bytes, cr.getType(u), name ?: u.lastPathSegment ?: "archivo")
            }
        }
        Button({ picker.launch("*/*") }, enabled = !vm.subiendoMaterial) { Text("Elegir archivo") }
        vm.materialMsg?.let { Text(it, color = TextMuted) }
    }
}

/** The candidate's own calls with a way to join, and the form to schedule one. */
@Composable
private fun Videollamadas(vm: AppViewModel, f: CandidaturaDto, onVideoCall: (Int) -> Unit) {
    Section("Videollamadas") {
        // vm.videollamadas holds every call, so only those whose candidatura_id matches this file
        // are listed.
        vm.videollamadas.filter { it.candidatura_id == f.id }.forEach { v ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Missing parts are dropped. For example, a call with no date and 45 minutes shows
                // just "45 min".
                Text(listOfNotNull(v.fecha_programada, v.duracion_minutos?.let { "$it min" }).joinToString(" · "), Modifier.weight(1f), fontSize = 14.sp)
                MiniChip(v.estado, estadoColor(v.estado))
                TextButton({ onVideoCall(v.id) }) { Text("Unirse") }
            }
        }
        // Whether the form is open is remembered without a key, so it is not reset by a change of
        // candidate.
        var form by remember { mutableStateOf(false) }
        if (!form) TextButton({ form = true }) { Text("Programar videollamada") }
        else {
            // These fields live inside the else branch. Hiding the form discards them, and
            // reopening it starts again from "", "30" and "".
            var fecha by remember { mutableStateOf("") }
            var minutos by remember { mutableStateOf("30") }
            var notas by remember { mutableStateOf("") }
            OutlinedTextField(fecha, { fecha = it }, Modifier.fillMaxWidth(), label = { Text("Fecha y hora (yyyy-MM-dd HH:mm)") })
            OutlinedTextField(minutos, { minutos = it }, Modifier.fillMaxWidth(), label = { Text("Minutos") })
            OutlinedTextField(notas, { notas = it }, Modifier.fillMaxWidth(), label = { Text("Notas de la llamada") })
            // The date is trimmed, and non-numeric minutes are sent as 0. The trailing lambda
            // hides the form when crearVideollamada calls it.
            Button({ vm.crearVideollamada(f.id, fecha.trim(), minutos.toIntOrNull() ?: 0, notas) { form = false } }, enabled = !vm.creandoVc) {
                Text("Programar")
            }
        }
        vm.vcMsg?.let { Text(it, color = TextMuted) }
    }
}

/** Full-screen photos, opened at the tapped one. */
@Composable
private fun PhotoViewer(fotos: List<String>, start: Int, onClose: () -> Unit) {
    // Turning off the platform default width lets the dialog cover the whole screen.
    Dialog(onClose, DialogProperties(usePlatformDefaultWidth = false)) {
        // The start page is only used when the pager state is first created. The page count
        // follows the list size.
        val pager = rememberPagerState(start) { fotos.size }
        Box(Modifier.fillMaxSize().background(Color.Black)) {
            HorizontalPager(pager, Modifier.fillMaxSize()) {
                AsyncImage(fotos[it], null, Modifier.fillMaxSize(), contentScale = ContentScale.Fit)
            }
            // The counter is 1-based, so page 0 of 4 reads "1 / 4".
            Text("${pager.currentPage + 1} / ${fotos.size}", Modifier.align(Alignment.TopCenter).padding(16.dp), color = Color.White)
            IconButton(onClose, Modifier.align(Alignment.TopEnd)) { Icon(Icons.Filled.Close, "Cerrar", tint = Color.White) }
        }
    }
}
