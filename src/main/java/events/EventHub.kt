package events

import java.util.Collections
import java.util.WeakHashMap

/**
 * Registry of screens that listen for app events, kept weakly. No event is posted anywhere in
 * the app, so registering only records the listener.
 */
class EventHub private constructor() {
    private val listeners: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    fun register(listener: Any) {
        listeners.add(listener)
    }

    companion object {
        private val sharedInstance by lazy { EventHub() }

        @JvmStatic
        fun getInstance(): EventHub = sharedInstance
    }
}
