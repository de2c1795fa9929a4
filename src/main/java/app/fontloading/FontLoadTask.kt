/*
 * Fetches a font description from a font provider and keeps a callback that finish clears under
 * lock, so a late result has nowhere to go.
 */
package app.fontloading

import android.content.Context
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import app.emoji.FontCompatResult

/** One download of a font through a font provider, reported to callback. */
class FontLoadTask(@JvmField val context: Context, private val request: FontRequest) {
    interface Callback {
        fun onSuccess(result: FontCompatResult)
        fun onFailure(error: Throwable)
    }

    @JvmField val lock = Any()
    @JvmField var callback: Callback? = null

    /**
     * Queries the provider synchronously, so the caller waits for it. A status other than
     * STATUS_OK or an empty font list throws, so a successful return is always the first font
     * found.
     */
    fun fetchFontInfo(): FontsContractCompat.FontInfo {
        val result = FontsContractCompat.fetchFonts(context, null, request)
        if (result.statusCode != FontsContractCompat.FontFamilyResult.STATUS_OK) {
            throw RuntimeException("fetchFonts failed (${result.statusCode})")
        }
        return result.fonts.firstOrNull() ?: throw RuntimeException("fetchFonts failed (empty result)")
    }

    /** Nothing is reported after this. */
    fun finish() {
        synchronized(lock) { callback = null }
    }
}
