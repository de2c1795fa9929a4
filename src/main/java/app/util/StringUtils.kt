package app.util

import app.coroutines.ClientScope

/** String helpers the Java listeners call. */
object StringUtils {
    @JvmStatic
    fun trim(text: String): CharSequence = text.trim()

    @JvmStatic
    fun isBlank(text: String?): Boolean = text.isNullOrBlank()

    /** A URL that is empty or only spaces counts as absent. */
    @JvmStatic
    fun isBlankUrl(url: String?): Boolean = url.isNullOrBlank()

    /** Names a value with the scope it belongs to, as "value@scope". */
    @JvmStatic
    fun withScope(text: String, scope: ClientScope): String = "$text@$scope"
}
