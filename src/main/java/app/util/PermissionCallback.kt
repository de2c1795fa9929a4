package app.util

/** Receives the result of a multiple-permissions request (a Map of permission to granted). */
interface PermissionCallback {
    fun onResult(value: Any?)
}
