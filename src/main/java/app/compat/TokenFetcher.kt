package app.compat

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.KeyEvent
import android.view.View
import androidx.core.view.KeyEventDispatcher
import app.keys.KeyEventComponent
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

/** Platform helpers for key dispatch and font files. */
object TokenFetcher {
    /** Trace labels stay under the platform's 127-character limit. */
    @JvmStatic
    fun recordMessage(message: String): String = if (message.length <= 127) message else message.substring(0, 127)

    /** Maps a font file from a content URI into memory; null when it can't be opened. */
    @JvmStatic
    fun mapFontFile(context: Context, uri: Uri): ByteBuffer? = try {
        context.contentResolver.openFileDescriptor(uri, "r")?.use { pfd ->
            FileInputStream(pfd.fileDescriptor).use { stream ->
                stream.channel.map(FileChannel.MapMode.READ_ONLY, 0, stream.channel.size())
            }
        }
    } catch (e: Exception) {
        null
    }

    /** Lets the views' unhandled-key listeners see the event first. */
    @JvmStatic
    fun dispatchToDecorView(decorView: View, event: KeyEvent): Boolean =
        KeyEventDispatcher.dispatchBeforeHierarchy(decorView, event)

    @JvmStatic
    fun dispatchKeyToActivity(component: KeyEventComponent, decorView: View, activity: Activity, event: KeyEvent): Boolean =
        component.dispatchKeyEventSuper(event)
}
