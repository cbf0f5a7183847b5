/*
 * Base class for Robolectric UI tests that launch MainActivity and drive it through the Compose
 * test rule against a locally served Backend. Each test reseeds the backend, launches scenarios
 * through launch so they are closed afterwards, and uses the helpers to type, click, wait for text
 * and scroll the candidate file. signIn and openFicha chain these helpers into the usual entry
 * paths.
 */
package com.nortano.app

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.nortano.backend.Backend
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Runs the app as its users do: MainActivity against the backend stand-in on a loopback port. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * The rule is empty because activities are started through ActivityScenario, not by the rule.
     */
    @get:Rule val compose = createEmptyComposeRule()

    companion object {
        // Net.api is built once, so one stand-in serves every test; each test starts from its seed.
        val backend by lazy { Backend().also { System.setProperty("nortano.baseUrl", it.baseUrl) } }
    }

    private val launched = mutableListOf<ActivityScenario<MainActivity>>()

    @Before fun seed() = backend.reset()

    /**
     * Closes every scenario this test launched.
     */
    @After fun close() = launched.forEach { it.close() }

    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java).also { launched += it }

    fun waitFor(text: String): SemanticsNodeInteraction {
        // Polls for up to 10 seconds and fails if the text never appears. Otherwise the first
        // matching node is returned.
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
        return compose.onAllNodesWithText(text)[0]
    }

    /**
     * The back press is dispatched on the activity's own thread through its dispatcher.
     */
    fun back(scenario: ActivityScenario<MainActivity>) = scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    /**
     * Fields are found by their label, and their whole content is replaced.
     */
    fun type(label: String, text: String) = compose.onNodeWithText(label).performTextReplacement(text)
    fun click(text: String) = compose.onNodeWithText(text).performClick()

    /** A node of the candidate's file, its column scrolled to it. */
    fun inFicha(node: SemanticsMatcher): SemanticsNodeInteraction {
        // The file's scrollable column is the one that contains "Datos", and it is scrolled until
        // the node is in view.
        compose.onNode(hasScrollAction() and hasAnyDescendant(hasText("Datos"))).performScrollToNode(node)
        return compose.onNode(node)
    }

    fun inFicha(text: String) = inFicha(hasText(text))
    fun clickIcon(description: String) = compose.onNodeWithContentDescription(description).performClick()

    /**
     * The default credentials are accounts from the backend seed.
     */
    fun signIn(email: String = "laura@casting.test", password: String = "laura123"): ActivityScenario<MainActivity> {
        val scenario = launch()
        type("Email", email)
        type("Contraseña", password)
        click("Entrar")
        return scenario
    }

    /** Signs in and opens a candidate's file from the first casting. */
    fun openFicha(nombre: String): ActivityScenario<MainActivity> {
        val scenario = signIn()
        // The casting title and the candidate name must exist in the seed.
        waitFor("Anuncio de verano").performClick()
        waitFor(nombre).performClick()
        // The "Datos" heading only appears once the ficha has loaded.
        waitFor("Datos")
        return scenario
    }
}
