package app.support

object IteratorErrors {
    /** The error for a collection that should have been empty, naming its next element. */
    @JvmStatic
    fun create(iterator: Iterator<*>): IllegalStateException =
        IllegalStateException("Collection must be empty, but holds ${iterator.next()}")
}
