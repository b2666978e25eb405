package com.ralvemex.supertheater.ui.widgets;

import android.app.Dialog;
import android.view.View;

/**
 * Click listener for dialog buttons: holds the dialog it serves and hands each tap on to
 * onClick(dialog, view). Java, so that callers may declare the view nullable or not.
 */
public abstract class DialogListener implements View.OnClickListener {
    private Dialog dialog;

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // dialog is null until setDialog is called; CustomDialogAsApple calls it for the listener
        // passed to its constructor.
        onClick(dialog, v);
    }

    public void onClick(Dialog dialog, View v) {
    }
}
