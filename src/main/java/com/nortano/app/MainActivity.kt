/*
 * Starts the app: the activity initialises TokenStore with itself, then sets the Compose UI to
 * App().
 */
package com.nortano.app

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.nortano.app.data.TokenStore

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so App() is composed only after TokenStore.init has returned.
        TokenStore.init(this)
        setContent { App() }
    }
}
