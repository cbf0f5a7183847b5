/*
 * Shared building blocks for every screen. Screen gives the top bar and a padded content column,
 * and LoadState shows loading or an error inside it. ListRow, MiniChip and MediaLink build list
 * rows, labels and links. estadoColor maps both candidate estados and video-call estados to theme
 * colours, so chips look the same across screens.
 */
package com.nortano.app.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.nortano.app.ui.theme.Danger
import com.nortano.app.ui.theme.Gold
import com.nortano.app.ui.theme.Info
import com.nortano.app.ui.theme.Success
import com.nortano.app.ui.theme.TextMuted
import com.nortano.app.ui.theme.TextPrimary
import com.nortano.app.ui.theme.Warning

/** Small coloured label: the colour's tint behind text in the colour. */
@Composable
fun MiniChip(text: String, color: Color) {
    Text(
        text, color = color, fontSize = 12.sp, fontWeight = FontWeight.SemiBold,
        modifier = Modifier.background(color.copy(alpha = 0.15f), RoundedCornerShape(8.dp)).padding(horizontal = 8.dp, vertical = 2.dp),
    )
}

/** A row with an icon and the label; a tap opens the url with the platform's URI handler unless onClick says otherwise. */
@Composable
fun MediaLink(label: String, url: String, icon: ImageVector = Icons.Filled.PlayCircle, onClick: (() -> Unit)? = null) {
    val uri = LocalUriHandler.current
    Row(
        Modifier.fillMaxWidth().clickable { onClick?.invoke() ?: uri.openUri(url) }.padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Icon(icon, contentDescription = null, tint = Gold, modifier = Modifier.size(20.dp))
        Text(label, color = TextPrimary, fontSize = 14.sp)
    }
}

/** Colour of an estado, of a candidate or of a video call. */
fun estadoColor(estado: String?): Color = when (estado) {
    "nuevo", "programada" -> Info
    "preseleccionado" -> Warning
    "favorito" -> Gold
    "descartado", "cancelada" -> Danger
    "finalizada" -> Success
    else -> TextMuted
}

/** A tappable row of a list, with a divider under it. */
@Composable
fun ListRow(onClick: () -> Unit, content: @Composable RowScope.() -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
    // A divider follows every row, the last one included.
    HorizontalDivider()
}

/** A screen: top bar with the title (and a back action when onBack is given), then a padded column. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun Screen(
    title: String,
    onBack: (() -> Unit)? = null,
    subtitle: String? = null,
    actions: @Composable RowScope.() -> Unit = {},
    content: @Composable ColumnScope.() -> Unit,
) {
    Scaffold(topBar = {
        TopAppBar(
            title = {
                Column {
                    Text(title, maxLines = 1)
                    if (subtitle != null) Text(subtitle, fontSize = 12.sp, color = TextMuted)
                }
            },
            navigationIcon = {
                if (onBack != null) IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Volver") }
            },
            actions = actions,
        )
    }) { pad -> Column(Modifier.fillMaxSize().padding(pad).padding(horizontal = 16.dp), content = content) }
}

/** The progress indicator while loading, else the error when there is one. */
@Composable
fun LoadState(loading: Boolean, error: String?) {
    // Loading takes precedence over the error. When neither applies, nothing is drawn.
    if (loading) CircularProgressIndicator(Modifier.padding(16.dp))
    else if (error != null) Text(error, color = Danger, modifier = Modifier.padding(vertical = 8.dp))
}
