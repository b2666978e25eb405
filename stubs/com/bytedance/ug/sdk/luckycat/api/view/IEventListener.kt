// Stand-in for the LuckyCat SDK's event listener (com.bytedance.ug.sdk.luckycat.api.view), a parameter
// type only.
package com.bytedance.ug.sdk.luckycat.api.view

interface IEventListener
