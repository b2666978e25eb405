/*
 * Moves a highlight one outer cell per step on a main-thread handler, clearing the old cell and
 * focusing the next. startGame runs the loop at 60 ms per step from wherever the highlight rests;
 * tryToStop sets a target, after which each step is 30 ms slower, up to 300 ms, and the loop ends
 * on the first visit to the target once eight slowed steps have passed.
 */
package com.ralvemex.supertheater.ui.widgets.luckymonkeypanel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralvemex.supertheater.R;

/**
 * Nine-cell lottery panel: a highlight runs round the eight outer cells (item1..item8, clockwise)
 * until tryToStop is called, then slows down and rests on the asked cell.
 */
public class LuckyMonkeyPanelView2 extends FrameLayout {
    private static final int FAST = 60;
    private static final int SLOW = 300;
    /** Steps taken after tryToStop before the highlight may rest. */
    private static final int SLOW_DOWN_STEPS = 8;

    private final ItemView[] items = new ItemView[8];
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int currentIndex = 0;
    private boolean gameRunning = false;
    private boolean tryToStop = false;
    private int stayIndex = 0;
    private int stepsSinceStop = 0;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            items[currentIndex].setFocus(false);
            currentIndex = (currentIndex + 1) % items.length;
            items[currentIndex].setFocus(true);
            int delay = FAST;
            if (tryToStop) {
                stepsSinceStop++;
                // Step 1 after tryToStop waits 90 ms, step 2 waits 120 ms, and from step 8 on each
                // step waits 300 ms.
                delay = Math.min(SLOW, FAST + stepsSinceStop * 30);
                // The highlight rests on the target cell because this check runs after that cell
                // is focused; returning without posting ends the loop.
                if (stepsSinceStop >= SLOW_DOWN_STEPS && currentIndex == stayIndex) {
                    gameRunning = false;
                    return;
                }
            }
            handler.postDelayed(this, delay);
        }
    };

    public LuckyMonkeyPanelView2(Context context) {
        this(context, null);
    }

    public LuckyMonkeyPanelView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_lucky_mokey_panel2, this);
        int[] ids = {R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6, R.id.item7, R.id.item8};
        for (int i = 0; i < ids.length; i++) {
            // Each id must name a view that implements ItemView, or the cast fails.
            items[i] = (ItemView) findViewById(ids[i]);
        }
        items[0].setFocus(true);
        for (int i = 1; i < items.length; i++) {
            items[i].setFocus(false);
        }
    }

    public boolean isGameRunning() {
        return gameRunning;
    }

    public void startGame() {
        gameRunning = true;
        tryToStop = false;
        stepsSinceStop = 0;
        // Removing a pending step first keeps a repeated start from running two loops at once.
        handler.removeCallbacks(step);
        handler.postDelayed(step, FAST);
    }

    /** Asks the highlight to slow down and rest on cell position (0..7). */
    public void tryToStop(int position) {
        stayIndex = position % items.length;
        tryToStop = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(step);
        super.onDetachedFromWindow();
    }
}
