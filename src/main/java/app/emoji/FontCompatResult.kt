package app.emoji

import android.graphics.Typeface
import java.nio.ByteBuffer

/** A loaded font and the metadata read from its file. */
class FontCompatResult(val typeface: Typeface, val metadata: ByteBuffer)
