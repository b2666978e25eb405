package com.ralvemex.supertheater.ui.widgets.luckymonkeypanel;

/** A cell of the lucky panel that can be highlighted. */
public interface ItemView {
    /**
     * true for the cell the highlight moves onto, false for the one it leaves.
     */
    void setFocus(boolean isFocus);
}
