/*
 * Shows the login screen; on success it goes to "castings" and pops "login" inclusively, so back
 * does not return to the login form.
 */
package com.nortano.app

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.nortano.app.ui.LoginScreen

internal class LoginDestination(
    private val vm: AppViewModel,
    private val nav: NavHostController,
) : @Composable (AnimatedContentScope, NavBackStackEntry) -> Unit {
    @Composable
    override fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LoginScreen(vm, onLoginOk = { nav.navigate("castings") { popUpTo("login") { inclusive = true } } })
    }
}
