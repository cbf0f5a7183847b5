/*
 * Checks a candidate's file against Ana Torres's seeded record, which has every section filled,
 * and the writes made from a file: estado, comments, notes with score and uploaded material. Links
 * and file picks leave the app as activity intents, so the tests catch them through Robolectric's
 * shadows instead of starting another app.
 */
package com.nortano.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class CandidateTest : AppTest() {
    /**
     * Pops the next activity the app started and returns its data URI, or null when none was
     * started; each call consumes one intent.
     */
    private fun openedUrl() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity?.dataString

    @Test fun `the file shows every section, photos and links`() {
        openFicha("Ana Torres")
        // The recording's 95 seconds render as 1:35, and the unanswered extra question as
        // "Pendiente".
        listOf(
            "Email: ana@mail.test", "Altura: 168 cm", "Idiomas: Inglés", "Todo el mes", "Pareja: Luis Torres", "Vídeo 1",
            "Prueba de cámara · 2026-11-02 · 1:35", "Guion escena 1", "Instrucciones: Un minuto de monólogo", "Sí, el B", "Pendiente",
        ).forEach { inFicha(it) }
        inFicha(hasContentDescription("Foto 2")).performClick()
        // Photo 2 of Ana's three photos opens the viewer at "2 / 3".
        waitFor("2 / 3")
        compose.onNodeWithContentDescription("Cerrar").performClick()
        inFicha("Presentación").performClick()
        assertEquals(backend.baseUrl + "files/ana.mp4", openedUrl())
        inFicha("Archivo adjunto").performClick()
        assertEquals(backend.baseUrl + "files/carne.pdf", openedUrl())
    }

    @Test fun `a new estado shows on the file and in the list`() {
        val scenario = openFicha("Ana Torres")
        inFicha("favorito").performClick()
        waitFor("★ Favorito")
        assertEquals("favorito", backend.fichas[1]!!.estado)
        back(scenario)
        // set_estado also sets es_favorito, and the list row shows that as a star.
        waitFor("★")
    }

    @Test fun `comments are added, blank ones are not sent`() {
        openFicha("Ana Torres")
        inFicha("Muy natural ante la cámara")
        inFicha("Comentario").performTextReplacement("   ")
        inFicha("Enviar").performClick()
        compose.waitForIdle()
        // The seed holds one comment for Ana, so a count of 1 means the blank text added nothing.
        assertEquals(1, backend.comentarios[1]!!.size)
        inFicha("Comentario").performTextReplacement("Repetir la prueba")
        inFicha("Enviar").performClick()
        waitFor("Repetir la prueba")
        assertEquals("Repetir la prueba", backend.comentarios[1]!!.last().contenido)
    }

    @Test fun `notes are saved, with a score only when one is chosen`() {
        openFicha("Ana Torres")
        // The notes field is found by its current text, the seeded note.
        inFicha("Buena dicción").performTextReplacement("Llamar en enero")
        inFicha("Guardar notas").performClick()
        waitFor("Guardado")
        assertEquals("Llamar en enero", backend.fichas[1]!!.notas_director)
        // The Backend stores a score only when the request carries puntuacion, so saving without a
        // chosen score leaves no entry for Ana.
        assertFalse(1 in backend.puntuaciones)
        inFicha(hasContentDescription("Puntuación 4")).performClick()
        inFicha("Guardar notas").performClick()
        // Polls for up to 10,000 ms until the Backend has stored 4.
        compose.waitUntil(10_000) { backend.puntuaciones[1] == 4 }
    }

    @Test fun `picked material is uploaded and shows in the file`() {
        val scenario = openFicha("Marta Sanz")
        val file = File.createTempFile("casting", ".pdf").apply { writeBytes(byteArrayOf(37, 80, 68, 70)) }
        inFicha("Elegir archivo").performClick()
        // The picker's request is taken from the shadow and answered with the temp file's Uri, as
        // if the user had chosen that file.
        scenario.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        }
        waitFor(file.name)
        // reset leaves the Backend with no files, so this one upload must be its single entry,
        // byte for byte.
        assertArrayEquals(file.readBytes(), backend.files.values.single())
    }
}
