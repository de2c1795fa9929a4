/*
 * Builds a Typeface from font-provider results through TypefaceCompat, with one shared instance.
 */
package app.support

import android.content.Context
import android.graphics.Typeface
import androidx.core.graphics.TypefaceCompat
import androidx.core.provider.FontsContractCompat

class Typefaces {
    /**
     * Passes no cancellation signal. style is a Typeface style constant used to choose among the
     * fonts.
     */
    @Suppress("RestrictedApi")
    fun createFromFontInfo(context: Context, fonts: Array<FontsContractCompat.FontInfo>, style: Int): Typeface? =
        TypefaceCompat.createFromFontInfo(context, null, fonts, style)

    companion object {
        @JvmField val instance = Typefaces()
    }
}
