package collections

object CollectionUtils {
    /** The size of a collection, or 10 for other iterables, as an initial capacity. */
    @JvmStatic
    fun collectionSizeOrDefault(items: Iterable<*>): Int = if (items is Collection<*>) items.size else 10
}
