/*
 * Function object that pops the top entry of the held controller's back stack.
 */
package com.nortano.app

import androidx.navigation.NavHostController

internal class PopBackAction(
    private val nav: NavHostController,
) : () -> Unit {
    override operator fun invoke() {
        nav.popBackStack()
    }
}
