/*
 * Boots the app once against the local server and reports the login screen. NATIVE graphics mode
 * makes drawing on a Canvas produce real pixels instead of no-op shadow calls.
 */
package br.com.bridetia.membros

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import br.com.bridetia.membros.ui.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the stand-in API on localhost, the app pointed at it, and the
 * launcher activity under Robolectric; prints the screen's texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val stub = startStub()
        println("API stand-in: ${stub.baseUrl()}")
        // visible() shows the window so the decor view gets laid out; otherwise its width and
        // height stay 0 and createBitmap throws.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().visible().get()
        val root = activity.window.decorView
        printTexts(root)
        try {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: target/screen.png")
        } catch (e: Throwable) {
            println("This machine can't draw the screen (${e.message}); the texts above are what it shows.")
        }
        stub.stop()
    }

    /**
     * Depth-first walk that skips a view that is not VISIBLE along with all its children. A
     * TextView with no text but a hint prints the hint in brackets, so an empty field hinted Name
     * prints [Name].
     */
    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && (view.text.isNotEmpty() || view.hint != null)) {
            println(if (view.text.isNotEmpty()) view.text else "[${view.hint}]")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
