/*
 * Drives the video-call screens against the in-memory Backend: listing calls, scheduling one from
 * a candidate's file, cancelling and joining. Each test reaches the screen through the AppTest
 * helpers, checks the rendered texts and, after a write, reads the Backend's maps directly.
 */
package com.nortano.app

import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import org.junit.Assert.assertEquals
import org.junit.Test

class CallsTest : AppTest() {
    /**
     * Pablo Gil is the candidate of the seeded scheduled call, so his name shows that the calls
     * list has loaded.
     */
    private fun openCalls() {
        signIn()
        waitFor("Anuncio de verano")
        clickIcon("Videollamadas")
        waitFor("Pablo Gil")
    }

    @Test fun `calls are listed, and a candidate's file lists its own`() {
        val scenario = openFicha("Ana Torres")
        // Ana's file lists her seeded finished call 1, whose 2026-11-02 10:00 start and 30 minutes
        // render as this one line.
        inFicha("2026-11-02 10:00 · 30 min")
        inFicha("Unirse")
        repeat(2) { back(scenario) }
        clickIcon("Videollamadas")
        waitFor("Anuncio de verano · 2027-01-10 12:00 · 20 min")
        waitFor("Grabación")
        // Seeded call 1 has a recording and a score of 4, which shows as four stars.
        waitFor("★★★★")
    }

    @Test fun `a call is scheduled from the file, a malformed date is refused`() {
        val scenario = openFicha("Marta Sanz")
        inFicha("Programar videollamada").performClick()
        inFicha("Fecha y hora (yyyy-MM-dd HH:mm)").performTextReplacement("mañana")
        inFicha("Programar").performClick()
        // The Backend can't parse "mañana" with the yyyy-MM-dd HH:mm pattern, so it answers 400
        // with this text.
        waitFor("Fecha no válida: usa yyyy-MM-dd HH:mm")
        inFicha("Fecha y hora (yyyy-MM-dd HH:mm)").performTextReplacement("2027-02-01 09:30")
        inFicha("Minutos").performTextReplacement("45")
        inFicha("Programar").performClick()
        waitFor("2027-02-01 09:30 · 45 min")
        // A new call gets the highest id plus one, so seeded ids 1 and 2 give 3.
        assertEquals("Marta Sanz", backend.llamadas[3]!!.candidato)
        repeat(2) { back(scenario) }
        waitFor("3 candidatos · 2 nuevos")
        clickIcon("Videollamadas")
        waitFor("Pablo Gil")
        // performScrollToNode fails when no row matches, so the scroll itself checks that Marta's
        // call reached the list.
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Marta Sanz"))
    }

    @Test fun `a scheduled call is cancelled with a reason`() {
        openCalls()
        click("Cancelar")
        type("Motivo (opcional)", "Sin disponibilidad")
        click("Confirmar")
        waitFor("cancelada")
        // The reason is stored under the cancelled call's id, 2, which is Pablo's seeded call.
        assertEquals("Sin disponibilidad", backend.motivos[2])
    }

    @Test fun `joining shows the room of a scheduled call, the server's message for a finished one`() {
        openCalls()
        // Calls come in the Backend's insertion order, so index 1 is Pablo's scheduled call 2 and
        // index 0 is Ana's finished call 1.
        compose.onAllNodesWithText("Unirse")[1].performClick()
        waitFor("Rol: anfitrión")
        waitFor("Duración: 20 min")
        waitFor("Sala: sala-" + backend.llamadas[2]!!.uuid)
        clickIcon("Volver")
        waitFor("Pablo Gil")
        compose.onAllNodesWithText("Unirse")[0].performClick()
        // For a call whose estado is not "programada", the Backend sends only a message built from
        // that estado, here "finalizada".
        waitFor("La videollamada está finalizada")
    }
}
