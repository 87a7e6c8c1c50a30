/*
 * Opens the navigation drawer on the freshly started app, checks which fragments fill the main
 * area and the drawer and which texts are visible, and saves a PNG of the whole window. The drawer
 * opens without animation, and the looper runs once afterwards. That lays out the drawer's views
 * before texts() walks them and before the window is drawn into the bitmap.
 */
package io.storage.cloudbrowser

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start command: shows the start screen with the drawer open, prints its texts and
 * writes target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : AppTest() {
    @Test
    fun startShowsDrawerAndHomeScreen() {
        activity.findViewById<DrawerLayout>(ViewIds.drawer_layout).openDrawer(GravityCompat.START, false)
        idle()
        val texts = texts()
        println(texts.joinToString("\n"))
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.main) is LoginFragment)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.drawer_content) is NavigationFragment)
        assertTrue(texts.containsAll(listOf("Cloud Browser", "Sign in", "Home", "Settings", "About", "Get premium")))
        val view = activity.window.decorView
        // The bitmap takes the decor view's laid-out size, which the screen qualifier on AppTest
        // fixes, and draw renders the whole window including the open drawer.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The relative path resolves against the test's working directory, and opening the stream
        // throws if the target folder does not exist.
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(MainActivityHolder.instance, activity)
    }
}
