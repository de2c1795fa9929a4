package app.metadata

import java.nio.ByteBuffer

object MetadataLoader {
    /** A read-only view of the font file's bytes, from its start. */
    @JvmStatic
    fun load(buffer: ByteBuffer): ByteBuffer = buffer.asReadOnlyBuffer().apply { rewind() }
}
