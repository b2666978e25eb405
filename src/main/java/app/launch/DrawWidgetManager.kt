package app.launch

import com.bytedance.sdk.dp.DPSdk
import com.bytedance.sdk.dp.DPWidgetDrawParams
import com.bytedance.sdk.dp.IDPWidget

/**
 * Creates the drama-content SDK's video-feed (draw) widget; null while the SDK has not started.
 */
class DrawWidgetManager private constructor() {

    fun createDrawWidget(params: DPWidgetDrawParams): IDPWidget? {
        // Checked on every call, so widgets can be created once the SDK starts later. Callers must
        // handle null.
        if (!DPSdk.isStartSuccess()) return null
        return DPSdk.factory().createDraw(params)
    }

    companion object {
        /**
         * Kotlin's lazy is synchronized by default, so every thread gets the same instance.
         */
        private val sharedInstance by lazy { DrawWidgetManager() }

        @JvmStatic
        fun getInstance(): DrawWidgetManager = sharedInstance
    }
}
