package app.util

/** Receives the result of a single-permission request (a Boolean). */
interface ResultCallback {
    fun onResult(value: Any?)
}
