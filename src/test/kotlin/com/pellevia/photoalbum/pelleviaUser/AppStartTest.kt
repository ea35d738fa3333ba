/*
 * Starts the app through the manifest's launcher intent, using AppTest.launch. It then renders the
 * first screen's decor view into a bitmap on a 360x640dp xhdpi screen and writes it as a PNG under
 * the build directory. The native graphics mode makes draw produce real pixels, not an empty
 * canvas.
 */
package com.pellevia.photoalbum.pelleviaUser

import android.graphics.Bitmap
import android.graphics.Canvas
import com.pellevia.photoalbum.pelleviaUser.appUtils.BaseApplication
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The app's start: the launcher from the manifest, and a screenshot of its first screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest : AppTest() {

    @Test
    fun launcherShowsMainScreen() {
        assertTrue(app is BaseApplication)
        val activity = launch().get()
        assertTrue(activity is MainActivity)
        // Idles the main looper once, so posted layout and view work runs before the screen is
        // drawn.
        waitUntil { true }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The file goes in the directory given by the app.buildDir system property, or in "target"
        // when that property is unset.
        val out = File(System.getProperty("app.buildDir", "target"), "screenshot-main.png")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A rough check that the PNG holds a drawn screen and not an almost empty image.
        assertTrue(out.length() > 1000)
    }
}
