// Stand-in for the LuckyCat SDK's pendant config base class (com.bytedance.ug.sdk.luckycat.api.new_pendant),
// a supertype only.
package com.bytedance.ug.sdk.luckycat.api.new_pendant

import android.content.Context

open class PendantConfig(open val context: Context)
