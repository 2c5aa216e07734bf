/*
 * Activity that turns on edge-to-edge drawing, then hands its window content to Jetpack Compose.
 */
package com.jalvovex.snapqr

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the Compose content is drawn behind the system bars.
        enableEdgeToEdge()
        setContent {

        }
    }
}
