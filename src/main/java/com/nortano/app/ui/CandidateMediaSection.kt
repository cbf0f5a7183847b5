/*
 * Renders a person's media inside a column: a horizontal row of cropped 90dp photo thumbnails,
 * then one link per video, or a muted placeholder when both lists are empty. Taps go to the
 * caller's callbacks: a thumbnail passes the whole photo list plus its index, and a video link
 * passes its URL.
 */
package com.nortano.app.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.nortano.app.data.PersonaDto
import com.nortano.app.ui.theme.TextMuted

@Composable
fun ColumnScope.CandidateMediaSection(
    p: PersonaDto,
    openImages: (List<String>, Int) -> Unit,
    playVideo: (String) -> Unit,
) {
    if (p.fotos.isNotEmpty()) {
        val fotos = p.fotos
        LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Items are built by index so a tap can report its position; tapping the third
            // thumbnail calls openImages(fotos, 2).
            items(fotos.size) { index ->
                val url = fotos[index]
                AsyncImage(
                    model = url,
                    contentDescription = null,
                    modifier =
                        Modifier
                            .size(90.dp)
                            .clip(RoundedCornerShape(10.dp))
                            .clickable { openImages(fotos, index) },
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }
    if (p.videos.isNotEmpty()) {
        // This gap separates the videos from the photo row only when that row was drawn.
        if (p.fotos.isNotEmpty()) Spacer(Modifier.height(8.dp))
        p.videos.forEachIndexed { i, url ->
            if (i > 0) Spacer(Modifier.height(8.dp))
            // Labels count from 1, so index 0 reads "Vídeo 1"; remember keyed on the URL keeps the
            // same click lambda across recompositions while the URL is unchanged.
            MediaLink("Vídeo " + (i + 1), url, onClick = remember(url) { { playVideo(url) } })
        }
    }
    if (p.fotos.isEmpty() && p.videos.isEmpty()) {
        Text("Sin material", color = TextMuted, fontSize = 13.sp)
    }
}
