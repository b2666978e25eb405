package app.launch

import android.app.Activity

/** The live activities, oldest first: pushed when created, removed when destroyed. */
class ActivityStack private constructor() {
    /**
     * Unsynchronized, so push and remove must come from one thread, such as the main thread's
     * lifecycle callbacks.
     */
    private val activities = mutableListOf<Activity>()

    fun push(activity: Activity) {
        // Pushing an activity that is already listed does nothing, so it keeps its original place.
        if (!activities.contains(activity)) activities.add(activity)
    }

    fun addActivity(activity: Activity) = push(activity)

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    /** The newest live activity of that class, or null. */
    fun getActivity(clazz: Class<*>): Activity? = activities.lastOrNull { it.javaClass == clazz }

    companion object {
        private val instance = ActivityStack()

        @JvmStatic
        fun getInstance(): ActivityStack = instance
    }
}
