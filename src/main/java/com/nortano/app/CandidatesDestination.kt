/*
 * Shows the candidates of one casting, named by the entry's "id" argument. A tapped candidate
 * pushes "detail/<id>" and back pops the stack.
 */
package com.nortano.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.nortano.app.ui.CandidatesScreen

internal class CandidatesDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Absent or non-integer text falls back to 0; "12" yields casting 12.
        val id = entry.arguments?.getString("id")?.toIntOrNull() ?: 0
        CandidatesScreen(vm, castingId = id,
            onOpenCandidate = { cid -> nav.navigate("detail/$cid") },
            onBack = { nav.popBackStack() })
    }
}
