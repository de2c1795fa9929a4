package app.fragments

/** The fragments still held by a host. */
class FragmentStore {
    val fragments: MutableCollection<Any> = mutableListOf()
}
