package event

import java.util.Collections
import java.util.WeakHashMap

/**
 * The ad manager's event bus: keeps the registered subscribers weakly. Nothing in the app
 * subscribes to events yet, so it delivers nothing.
 */
class EventBus private constructor() {
    /**
     * Weak keys let a collected subscriber drop out without unregister. Registering an equal
     * object twice keeps one entry.
     */
    private val subscribers: MutableSet<Any> = Collections.newSetFromMap(WeakHashMap())

    fun register(subscriber: Any) {
        subscribers.add(subscriber)
    }

    fun unregister(subscriber: Any) {
        subscribers.remove(subscriber)
    }

    companion object {
        private val sharedInstance by lazy { EventBus() }

        @JvmStatic
        fun getInstance(): EventBus = sharedInstance
    }
}
