package app.screens

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/**
 * Shared callback whose behaviour is selected by [kind].
 */
class TaskCallback(val target: Any?, val kind: Int, val argument: Any?) : SwipeRefreshLayout.OnRefreshListener {

    /**
     * Any kind other than 0 or 1 assumes target is a PresencaFragment. Its prayer requests load
     * before its visit slots, on the same view.
     */
    override fun onRefresh() {
        when (kind) {
            0 -> (target as EventsFragment?)!!.loadEvents((argument) as View)
            1 -> (target as HomeFragment?)!!.loadData((argument) as View)
            else -> {
                val fragment = target as PresencaFragment
                val view = (argument) as View
                fragment.loadPrayerRequests(view)
                fragment.loadVisitSlots(view)
            }
        }
    }
}
