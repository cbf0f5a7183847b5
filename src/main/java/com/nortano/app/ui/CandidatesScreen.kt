/*
 * Lists the candidates of one casting, with a photo, a favourite mark, a summary and an estado
 * chip for each. The data and title come from AppViewModel after loadCandidatos, and a tapped row
 * hands its id to onOpenCandidate.
 */
package com.nortano.app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.nortano.app.AppViewModel
import com.nortano.app.ui.theme.Gold
import com.nortano.app.ui.theme.TextSecondary

@Composable
fun CandidatesScreen(vm: AppViewModel, castingId: Int, onOpenCandidate: (Int) -> Unit, onBack: () -> Unit) {
    // The list reloads whenever castingId changes.
    LaunchedEffect(castingId) { vm.loadCandidatos(castingId) }
    Screen(vm.candTitulo, onBack) {
        LoadState(vm.candLoading, vm.candError)
        LazyColumn {
            // Rows are keyed by candidate id, so each row's state follows its candidate if the
            // list changes order.
            items(vm.candidatos, key = { it.id }) { c ->
                ListRow({ onOpenCandidate(c.id) }) {
                    AsyncImage(c.foto, null, Modifier.size(48.dp).clip(CircleShape), contentScale = ContentScale.Crop)
                    Column(Modifier.weight(1f)) {
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(c.nombre, fontWeight = FontWeight.SemiBold)
                            if (c.es_favorito) Text("★", color = Gold)
                        }
                        // Null parts are dropped. With age 25 and no city the line reads "25
                        // años", and with neither it is hidden.
                        val info = listOfNotNull(c.edad?.let { "$it años" }, c.ciudad)
                        if (info.isNotEmpty()) Text(info.joinToString(" · "), color = TextSecondary, fontSize = 13.sp)
                        // The photo and video counts are always shown, zeros included.
                        Text("${c.num_fotos} fotos · ${c.num_videos} vídeos", color = TextSecondary, fontSize = 13.sp)
                    }
                    MiniChip(c.estado, estadoColor(c.estado))
                }
            }
        }
    }
}
