/*
 * Renders the candidate detail screen for one back-stack entry, taking the candidate id from its
 * "id" argument. Back pops the stack, and a video call pushes "call/<id>" on the shared
 * controller.
 */
package com.nortano.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.nortano.app.ui.CandidateDetailScreen

internal class CandidateDetailDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // A missing or non-numeric argument becomes 0, so "abc" or no value opens candidate 0.
        val id = entry.arguments?.getString("id")?.toIntOrNull() ?: 0
        // The path segment is the video call's id; call 7 opens "call/7".
        CandidateDetailScreen(vm, candidateId = id,
            onBack = { nav.popBackStack() },
            onVideoCall = { cid -> nav.navigate("call/$cid") })
    }
}
