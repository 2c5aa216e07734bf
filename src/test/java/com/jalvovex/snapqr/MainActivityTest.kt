/*
 * Robolectric tests drive MainActivity through a Compose test rule on a fixed 360x800dp screen,
 * with native graphics so that screenshots hold real pixels. Helpers find the one editable field,
 * list the history cards that follow the encode button, and cut the preview square out of a
 * screenshot. Each test works on a new activity, and the encode test expects three history entries
 * to be there at start.
 */
package com.jalvovex.snapqr

import android.graphics.Bitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * This is a getter, so each use queries the tree again; onNode fails if more than one editable
     * node matches.
     */
    private val field get() = rule.onNode(hasSetTextAction())

    /**
     * Lists the text of every clickable node in tree order and keeps only those after the encode
     * button, giving the history cards newest first; a node with no text gives null.
     */
    private fun cards() = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        .map { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }
        .dropWhile { it != "Encode to history" }.drop(1)

    /**
     * Truncates to whole pixels, so at density 2, 12dp gives 24.
     */
    private fun px(dp: Float) = (dp * rule.density.density).toInt()

    /** The preview, cut from the screen under the "QR matrix preview" title. */
    private fun preview(): Bitmap {
        val title = rule.onNodeWithText("QR matrix preview").fetchSemanticsNode().boundsInRoot
        val screen = rule.onRoot().captureToImage().asAndroidBitmap()
        // The square is 180dp wide and starts 12dp below the title's left corner; createBitmap
        // throws if that region runs past the screen.
        return Bitmap.createBitmap(screen, title.left.toInt(), title.bottom.toInt() + px(12f), px(180f), px(180f))
    }

    @Test
    fun startShowsHeaderAndSavesScreen() {
        rule.onNodeWithText("SnapQR").assertExists()
        rule.onNodeWithText("Preview a QR matrix and keep a history of encoded payloads").assertExists()
        // This throws if the target directory does not exist under the working directory.
        File("target/screen.png").outputStream().use {
            rule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }

    @Test
    fun editingPayloadRedrawsPreviewWithAccentCorners() {
        val before = preview()
        field.performTextReplacement("tel:+15551234567")
        field.assert(hasText("tel:+15551234567"))
        val after = preview()
        assertFalse(before.sameAs(after))
        // These are the centres of modules 0–2 and 18–20 in a 21-module grid spanning 164dp from
        // an 8dp inset. For example, module 0 sits at 8+0.5·164/21 ≈ 11.9dp.
        val cells = listOf(0, 1, 2, 18, 19, 20).map { it to px(8 + (it + 0.5f) * 164 / 21) }
        // The condition keeps the top-left, top-right and bottom-left corners and skips the
        // bottom-right one.
        for ((x, atX) in cells) for ((y, atY) in cells) if (x < 3 || y < 3) {
            assertEquals(Color(0xFF047857).toArgb(), after.getPixel(atX, atY))
        }
    }

    @Test
    fun encodeAddsTrimmedPayloadFirstAndIgnoresBlank() {
        val history = listOf("WiFi:HOME", "https://qr-demo.example", "tel:+15550000000")
        field.performTextReplacement("  hello world  ")
        rule.onNodeWithText("Encode to history").performClick()
        // Leading and trailing spaces are dropped, and the new entry goes ahead of the seeded
        // ones.
        assertEquals(listOf("hello world") + history, cards())
        field.performTextReplacement("   ")
        rule.onNodeWithText("Encode to history").performClick()
        // Input that is blank after trimming leaves the history unchanged.
        assertEquals(listOf("hello world") + history, cards())
    }

    @Test
    fun tappingHistoryCardLoadsIt() {
        rule.onNodeWithText("tel:+15550000000").performClick()
        field.assert(hasText("tel:+15550000000"))
    }
}
