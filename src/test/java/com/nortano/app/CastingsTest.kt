/*
 * Checks that the castings list shows only the signed-in director's castings, with their counts,
 * and opens them.
 */
package com.nortano.app

import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Test

class CastingsTest : AppTest() {
    @Test fun `lists the director's castings with their counts and opens one`() {
        signIn()
        waitFor("3 candidatos · 2 nuevos")
        // Serie policiaca belongs to the other seeded director, so it must not show here.
        compose.onNodeWithText("Serie policiaca").assertDoesNotExist()
        click("Anuncio de verano")
        waitFor("Marta Sanz")
    }

    @Test fun `lists a casting's candidates and opens one`() {
        signIn()
        waitFor("Anuncio de verano").performClick()
        waitFor("Pablo Gil")
        waitFor("preseleccionado")
        waitFor("31 años · Toledo").performClick()
        waitFor("Ciudad: Toledo")
    }
}
