/*
 * Activity that turns on edge-to-edge drawing, then hands its window content to Jetpack Compose.
 */
/*
 * Shows a single screen that previews a QR-style grid for an editable payload and keeps a history
 * of encoded payloads. FeatureScreen owns two pieces of Compose state, the payload text and the
 * history list. It passes the payload to QrPreview, to the text field and to the history cards.
 * Editing the text or tapping a history card changes the payload, which recomposes the preview.
 * Header is drawn first and supplies the coloured title band.
 */
package com.jalvovex.snapqr

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContent, so the Compose content is drawn behind the system bars.
        enableEdgeToEdge()
        setContent {
            FeatureScreen(
                name = getString(R.string.app_name),
                tagline = "Preview a QR matrix and keep a history of encoded payloads",
                accent = Color(0xFF047857),
                taglineColor = Color(0xFFECFDF5),
            )
        }
    }
}

/**
 * The gradient runs from a fixed dark colour to the caller's accent, so every screen's band begins
 * with the same colour.
 */
@Composable
fun Header(name: String, tagline: String, accent: Color, taglineColor: Color) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(
                Brush.horizontalGradient(
                    listOf(
                        Color(0xFF064E3B),
                        accent,
                    )
                )
            )
            .statusBarsPadding()
            .padding(20.dp)
    ) {
        Text(
            name,
            color = Color.White,
            style = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold),
        )
        Text(tagline, color = taglineColor, style = MaterialTheme.typography.bodyLarge)
    }
}

@Composable
private fun QrPreview(payload: String, accent: Color) {
    // Pseudo QR pattern derived from the payload hash, with three solid corner blocks
    val matrix = remember(payload) {
        val n = 21
        val h = payload.hashCode()
        Array(n) { y ->
            BooleanArray(n) { x ->
                val bit = ((h * 31 + x * 17 + y * 13) ushr (x % 8)) and 1
                bit == 1 || (x < 3 && y < 3) || (x > n - 4 && y < 3) || (x < 3 && y > n - 4)
            }
        }
    }
    Canvas(Modifier.size(180.dp).background(Color.White).padding(8.dp)) {
        // The padding comes after the size, so the drawing area is 164dp square, which makes each
        // cell about 7.8dp.
        val cell = size.minDimension / 21f
        matrix.forEachIndexed { y, row ->
            row.forEachIndexed { x, on ->
                if (on) {
                    drawRect(accent, Offset(x * cell, y * cell), Size(cell, cell))
                }
            }
        }
    }
}

@Composable
fun FeatureScreen(name: String, tagline: String, accent: Color, taglineColor: Color) {
    // This single state is read by the preview, the text field and the history cards, and is
    // written by the field and the cards.
    val payload = remember { mutableStateOf("https://example.com/hello") }
    // A snapshot state list, so inserts from the button recompose the LazyColumn.
    val history = remember { mutableStateListOf("WiFi:HOME", "https://qr-demo.example", "tel:+15550000000") }

    Column(
        Modifier
            .fillMaxSize()
            .background(Brush.verticalGradient(listOf(accent.copy(alpha = 0.12f), Color(0xFFECFDF5))))
    ) {
        Header(name, tagline, accent, taglineColor)
        Column(
            Modifier.padding(16.dp).weight(1f),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("QR matrix preview", color = accent, style = MaterialTheme.typography.titleMedium)
            QrPreview(payload.value, accent)
            OutlinedTextField(
                value = payload.value,
                onValueChange = { payload.value = it },
                label = { Text("Payload") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = false
            )
            Button(
                onClick = { if (payload.value.isNotBlank()) history.add(0, payload.value.trim()) },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(containerColor = accent)
            ) {
                Text("Encode to history")
            }
            Text("History", style = MaterialTheme.typography.titleSmall)
            LazyColumn(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                items(history) { item ->
                    Card(
                        colors = CardDefaults.cardColors(containerColor = Color.White),
                        onClick = { payload.value = item }
                    ) {
                        Text(item, Modifier.padding(12.dp))
                    }
                }
            }
        }
    }
}
