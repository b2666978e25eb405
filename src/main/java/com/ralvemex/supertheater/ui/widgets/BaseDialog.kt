package com.ralvemex.supertheater.ui.widgets

import android.app.Dialog
import android.content.Context
import androidx.annotation.StyleRes

/** Parent of the app's own dialogs: a Dialog with the given theme. */
open class BaseDialog(context: Context, @StyleRes theme: Int) : Dialog(context, theme)
