/*
 * Hosts the castings list and maps its actions to routes: a casting opens "candidates/<id>", calls
 * open "videollamadas", and logout returns to login.
 */
package com.nortano.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.nortano.app.ui.CastingsScreen

internal class CastingsDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The login navigation runs inside the callback given to vm.logout, and popUpTo(0)
        // inclusive clears the whole back stack so back cannot reach castings.
        CastingsScreen(vm,
            onOpen = { id -> nav.navigate("candidates/$id") },
            onOpenCalls = { nav.navigate("videollamadas") },
            onLogout = { vm.logout { nav.navigate("login") { popUpTo(0) { inclusive = true } } } })
    }
}
