package app.events

/** Holds the store that its listeners register with. */
class EventHolder(val store: Any)
