// Stands in for RollingText's RollingTextView (io.github.yvescheung:RollingText, not served): a
// TextView that keeps the settings the app makes; the text is shown as set, without rolling.
package com.yy.mobile.rollingtextview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.yy.mobile.rollingtextview.strategy.CharOrderStrategy;

public class RollingTextView extends AppCompatTextView {
    private long animationDuration = 750L;
    private final StringBuilder charOrder = new StringBuilder();
    private CharOrderStrategy charStrategy;

    public RollingTextView(Context context) {
        this(context, null);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    public void setAnimationDuration(long animationDuration) {
        this.animationDuration = animationDuration;
    }

    public void addCharOrder(CharSequence order) {
        charOrder.append(order);
    }

    public CharOrderStrategy getCharStrategy() {
        return charStrategy;
    }

    public void setCharStrategy(CharOrderStrategy charStrategy) {
        this.charStrategy = charStrategy;
    }
}
