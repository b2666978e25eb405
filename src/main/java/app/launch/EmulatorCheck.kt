package app.launch

import android.os.Build

/**
 * Emulator check for risk reports (sent as isSimulator): 1 when the build looks like an emulator,
 * else 0.
 */
object EmulatorCheck {
    /**
     * Returns a boxed Int, 1 or 0, typed Any so it can go straight into a params map.
     */
    fun getSimulatorFlag(): Any {
        // Any one match is enough. All the checks are case-sensitive.
        val emulator = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
        return if (emulator) 1 else 0
    }
}
