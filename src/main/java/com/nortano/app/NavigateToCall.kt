/*
 * Function object that navigates to "call/<id>"; callId 7 opens "call/7".
 */
package com.nortano.app

import androidx.navigation.NavHostController

internal class NavigateToCall(
    private val nav: NavHostController,
) : (Int) -> Unit {
    override operator fun invoke(callId: Int) {
        nav.navigate("call/$callId")
    }
}
