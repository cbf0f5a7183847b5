package com.nortano.app

import androidx.navigation.NavHostController

internal class NavigateToCall(
    private val nav: NavHostController,
) : Function1<Int, Unit> {
    /**
     * The id becomes the route's path segment; 12 opens "call/12".
     */
    override operator fun invoke(p1: Int) {
        val cid = p1
            nav.navigate("call/$cid")
    }
}
