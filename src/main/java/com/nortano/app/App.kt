/*
 * Builds the app's theme and navigation graph. One AppViewModel and one nav controller are created
 * here and passed to every route, so all screens read and change the same view-model state. Each
 * route renders one screen, and its callbacks navigate or pop the controller.
 */
package com.nortano.app

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.nortano.app.data.TokenStore
import com.nortano.app.ui.CallScreen
import com.nortano.app.ui.VideollamadasScreen
import com.nortano.app.ui.theme.CastingProTheme

@Composable
fun App() {
    CastingProTheme {
        // This is obtained outside the NavHost, so every destination receives this same instance
        // rather than one of its own.
        val vm: AppViewModel = viewModel()
        val nav = rememberNavController()
        // The start route is picked from TokenStore.isLoggedIn when the graph is built, so a
        // stored login skips the login screen.
        NavHost(nav, startDestination = if (TokenStore.isLoggedIn) "castings" else "login") {
            composable("login", content = LoginDestination(vm, nav)::invoke)
            composable("castings", content = CastingsDestination(vm, nav)::invoke)
            composable("candidates/{id}", content = CandidatesDestination(vm, nav)::invoke)
            composable("detail/{id}", content = CandidateDetailDestination(vm, nav)::invoke)
            composable("videollamadas") { VideollamadasScreen(vm, onBack = PopBackAction(nav), onJoin = NavigateToCall(nav)) }
            composable("call/{id}") {
                // A missing or non-numeric id reaches CallScreen as 0.
                CallScreen(vm, id = it.arguments?.getString("id")?.toIntOrNull() ?: 0, onBack = PopBackAction(nav))
            }
        }
    }
}
