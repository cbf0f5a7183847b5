/*
 * Lists a candidature's extra questions in a column, each as a title row with a status chip
 * followed by its answer and attachment link when present. Questions are separated by 10dp, and an
 * empty list draws nothing.
 */
package com.nortano.app.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.nortano.app.data.CandidaturaDto
import com.nortano.app.ui.theme.Gold
import com.nortano.app.ui.theme.Success
import com.nortano.app.ui.theme.TextSecondary
import com.nortano.app.ui.theme.Warning

@Composable
fun ColumnScope.CandidateQuestionsSection(f: CandidaturaDto) {
    f.preguntas_extra.forEachIndexed { i, q ->
        if (i > 0) Spacer(Modifier.height(10.dp))
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Only the exact state "respondida" counts as answered; any other value, including
            // other casing, shows the "Pendiente" chip in the Warning color.
            val done = q.estado == "respondida"
            // Weight 1f gives the question text the remaining width so the chip stays at the end
            // of the row.
            Text(
                q.pregunta,
                color = Gold,
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                modifier = Modifier.weight(1f),
            )
            MiniChip(
                if (done) "Respondida" else "Pendiente",
                if (done) Success else Warning,
            )
        }
        if (q.respuesta.isNotBlank()) {
            Text(q.respuesta, color = TextSecondary, fontSize = 14.sp)
        }
        // A null attachment and a blank one are treated alike, so neither draws the link or its
        // 6dp spacer.
        val archivo = q.archivo?.takeIf { it.isNotBlank() }
        if (archivo != null) {
            Spacer(Modifier.height(6.dp))
            MediaLink("Archivo adjunto", archivo, Icons.Filled.AttachFile)
        }
    }
}
