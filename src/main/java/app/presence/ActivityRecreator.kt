package app.presence

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.IBinder
import java.lang.reflect.Field
import java.lang.reflect.Method

/**
 * The platform handles that ActionRunner kind 0 uses to relaunch an activity on API 26-27,
 * looked up by reflection; a handle the platform lacks is null.
 */
object ActivityRecreator {
    @JvmField val mainHandler = Handler(Looper.getMainLooper())

    private val activityThread: Class<*>? = try {
        Class.forName("android.app.ActivityThread")
    } catch (e: Throwable) {
        null
    }

    @JvmField val tokenMap = FieldReader("mToken")
    @JvmField val recordMap = FieldReader("mMainThread")
    @JvmField val stopMethod: Method? = method("performStopActivity", IBinder::class.java, Boolean::class.javaPrimitiveType!!, String::class.java)
    @JvmField val alternateStopMethod: Method? = method("performStopActivity", IBinder::class.java, Boolean::class.javaPrimitiveType!!)
    @JvmField val recreateMethod: Method? = activityThread?.declaredMethods?.firstOrNull {
        it.name == "requestRelaunchActivity" && it.parameterTypes.size == 9
    }?.apply { isAccessible = true }

    private fun method(name: String, vararg types: Class<*>): Method? = try {
        activityThread?.getDeclaredMethod(name, *types)?.apply { isAccessible = true }
    } catch (e: Throwable) {
        null
    }

    /** Reads one private field of an Activity; null when it can't. */
    class FieldReader(name: String) {
        private val field: Field? = try {
            Activity::class.java.getDeclaredField(name).apply { isAccessible = true }
        } catch (e: Throwable) {
            null
        }

        fun get(activity: Activity): Any? = try {
            field?.get(activity)
        } catch (e: Throwable) {
            null
        }
    }
}
