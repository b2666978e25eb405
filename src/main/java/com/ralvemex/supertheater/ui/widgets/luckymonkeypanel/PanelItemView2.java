/*
 * Builds one panel cell as a compound view. Every constructor chains to the three-argument one,
 * which inflates the item layout into this FrameLayout, looks up an overlay view and two text
 * views, and loads two overlay backgrounds. setFocus swaps the overlay between the focused and
 * normal drawable, and setStyle fills the two text views. Both rely on the constructor's lookups
 * having run first.
 */
package com.ralvemex.supertheater.ui.widgets.luckymonkeypanel;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.ralvemex.supertheater.R;

public class PanelItemView2 extends FrameLayout implements ItemView {
    private Context context;
    private View overlay;
    private TextView tv_panel_item_cash;
    private TextView tv_panel_item_text;
    private Drawable focusedDrawable,normalDrawable;

    public PanelItemView2(Context context) {
        this(context,null);
    }

    @Override
    public void setFocus(boolean isFocus) {
        // findViewById returns null when the inflated layout has no overlay id, and in that case
        // focus changes do nothing.
        if(null != overlay) {
            overlay.setBackground(isFocus ? focusedDrawable : normalDrawable);
        }
    }

    public void setStyle(String cash, String text) {
        tv_panel_item_cash.setText(cash);
        tv_panel_item_text.setText(text);
    }

    public PanelItemView2(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PanelItemView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this as root attaches the layout's views directly under this FrameLayout,
        // so the findViewById calls below find them.
        inflate(context, R.layout.view_panel_item2,this);

        overlay = findViewById(R.id.overlay);
        tv_panel_item_cash = findViewById(R.id.tv_panel_item_cash);
        tv_panel_item_text = findViewById(R.id.tv_panel_item_text);
        focusedDrawable = ContextCompat.getDrawable(getContext(),R.drawable.bg_lucky_monkey_item_overlay);
        normalDrawable = ContextCompat.getDrawable(getContext(),R.drawable.bg_lucky_monkey_item_overlay2);

    }
}
