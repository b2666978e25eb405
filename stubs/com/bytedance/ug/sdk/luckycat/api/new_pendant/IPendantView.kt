// Stand-in for the LuckyCat SDK's pendant view interface (com.bytedance.ug.sdk.luckycat.api.new_pendant),
// a supertype only.
package com.bytedance.ug.sdk.luckycat.api.new_pendant

interface IPendantView
