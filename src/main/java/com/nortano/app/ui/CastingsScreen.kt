/*
 * Shows the signed-in user's castings, each with an image, a summary, candidate counts and an
 * optional estado chip. The top bar adds buttons for the calls list and for logout. A tapped row
 * passes the casting id to onOpen.
 */
package com.nortano.app.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.VideoCall
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import com.nortano.app.data.TokenStore
import com.nortano.app.ui.theme.Gold
import com.nortano.app.ui.theme.TextSecondary

@Composable
fun CastingsScreen(vm: AppViewModel, onOpen: (Int) -> Unit, onOpenCalls: () -> Unit, onLogout: () -> Unit) {
    // This runs each time the screen enters composition, which includes coming back to it, so the
    // list is fetched again.
    LaunchedEffect(Unit) { vm.loadCastings() }
    // The subtitle shows the name held by TokenStore when the screen is composed.
    Screen("Castings", subtitle = TokenStore.nombre, actions = {
        IconButton(onOpenCalls) { Icon(Icons.Filled.VideoCall, "Videollamadas") }
        IconButton(onLogout) { Icon(Icons.AutoMirrored.Filled.Logout, "Cerrar sesión") }
    }) {
        LoadState(vm.castingsLoading, vm.castingsError)
        LazyColumn {
            items(vm.castings, key = { it.id }) { c ->
                ListRow({ onOpen(c.id) }) {
                    // With no image, the text column starts at the left edge of the row.
                    if (c.imagen != null) AsyncImage(
                        c.imagen, null, Modifier.size(56.dp).clip(RoundedCornerShape(8.dp)), contentScale = ContentScale.Crop,
                    )
                    Column(Modifier.weight(1f)) {
                        Text(c.titulo, fontWeight = FontWeight.SemiBold)
                        // Null parts are dropped, and a deadline is shown with a prefix, as in
                        // "Hasta 30 junio".
                        val info = listOfNotNull(c.categoria, c.ubicacion, c.fecha_limite?.let { "Hasta $it" })
                        if (info.isNotEmpty()) Text(info.joinToString(" · "), color = TextSecondary, fontSize = 13.sp)
                        Text("${c.total_candidatos} candidatos · ${c.nuevos} nuevos", color = Gold, fontSize = 13.sp)
                    }
                    // The chip only appears when the casting has an estado.
                    c.estado?.let { MiniChip(it, estadoColor(it)) }
                }
            }
        }
    }
}
