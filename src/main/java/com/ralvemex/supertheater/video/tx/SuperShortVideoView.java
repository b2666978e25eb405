/*
 * Keeps currentPosition as the selected page, -1 before any is chosen, and drives playback through
 * the player view inside that page's row. A page is selected when a scroll settles on a new fully
 * visible page, or after any scrollToPosition, including the one setVideoData makes. Selecting
 * stops the old player, tells the page listener, and starts the new one only for item type 1. When
 * a video ends, the end listener smooth-scrolls to the next page, and its settling selects that
 * page.
 */
package com.ralvemex.supertheater.video.tx;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvemex.supertheater.R;
import com.ralvemex.supertheater.mvp.model.VedioBean;
import com.ralvemex.supertheater.mvp.model.VideoMultiItemEntity;
import com.ralvemex.supertheater.video.tx.adapter.TxVideoAdapter;

import java.util.List;

/**
 * The episode player: a vertical pager of TxVideoAdapter rows, one page per episode. The page in
 * view plays; locked pages (item type 2) show the block row instead.
 */
public class SuperShortVideoView extends RecyclerView {

    /** Told each time a page settles in view. */
    public interface OnPageChangeListener {
        void onPageChanged(int position);
    }

    private final TxVideoAdapter adapter = new TxVideoAdapter();
    private final LinearLayoutManager layoutManager;
    private OnPageChangeListener pageChangeListener;
    private VedioBean vedioBean;
    private int currentPosition = -1;

    public SuperShortVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, VERTICAL, false);
        setLayoutManager(layoutManager);
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(adapter);
        adapter.setVideoEndListener(() -> smoothScrollToPosition(currentPosition + 1));
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                    // The changed-position check keeps a settle on the same page from restarting
                    // its video.
                    if (position != NO_POSITION && position != currentPosition) {
                        selectPage(position);
                    }
                }
            }
        });
    }

    /** Shows the episodes of vedioBean and opens the page at position. */
    public void setVideoData(VedioBean vedioBean, List<VideoMultiItemEntity> items, int position) {
        this.vedioBean = vedioBean;
        adapter.setCurrentVideo(vedioBean);
        adapter.setList(items);
        // -1 means no page is selected: until the posted selectPage runs, getCurrentPosition
        // reports 0 and playerAt finds no player, so the stop inside selectPage acts on nothing.
        currentPosition = -1;
        scrollToPosition(position);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // Selection is posted so it runs after the layout that creates the row's holder; otherwise
        // playerAt would return null and the page would not start.
        post(() -> selectPage(position));
    }

    public List<VideoMultiItemEntity> getData() {
        return adapter.getData();
    }

    public int getCurrentPosition() {
        // Reports the -1 of no selection as 0.
        return Math.max(currentPosition, 0);
    }

    /** The episode number of the page in view (its position + 1 when it holds no episode). */
    public int getRealSeeIndex() {
        int position = getCurrentPosition();
        List<VideoMultiItemEntity> data = getData();
        // At position 4, a row holding episode 5 gives 5, and a row without an episode also gives
        // 5.
        if (position < data.size() && data.get(position).getVideo() != null) {
            return data.get(position).getVideo().getVedioIndex();
        }
        return position + 1;
    }

    public boolean isLockedPage(int position) {
        List<VideoMultiItemEntity> data = getData();
        // Positions out of range, including -1, count as not locked.
        return position >= 0 && position < data.size() && data.get(position).getItemType() == 2;
    }

    /** A page past the episodes the series has unlocked. */
    public boolean isBlockedPage(int position) {
        // Judged from the series rather than from the items: with unlockIndex 10, zero-based
        // positions 10 and up are blocked, and nothing is blocked while no series is set.
        return vedioBean != null && position >= vedioBean.getUnlockIndex();
    }

    public void setOnCustomChildClickListener(TxVideoAdapter.VideoChildClickListener listener) {
        adapter.setCustomChildClickListener(listener);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void resume() {
        TXVideoBaseView player = playerAt(currentPosition);
        // Locked rows are never started, even when they hold a player.
        if (player != null && !isLockedPage(currentPosition)) {
            player.startPlay(urlAt(currentPosition));
        }
    }

    public void pause() {
        TXVideoBaseView player = playerAt(currentPosition);
        if (player != null) {
            player.pausePlay();
        }
    }

    public void stop() {
        TXVideoBaseView player = playerAt(currentPosition);
        if (player != null) {
            player.stopPlay();
        }
    }

    public void release() {
        for (int i = 0; i < getChildCount(); i++) {
            // Reaches only the rows attached now, stopping and resetting each one's player.
            TXVideoBaseView player = getChildAt(i).findViewById(R.id.baseItemView);
            if (player != null) {
                player.stopPlay();
                player.resetPlayer();
            }
        }
    }

    // NewTxVideoActivity's names for the same calls.
    public void resumePlayback() {
        resume();
    }

    public void pausePlayback() {
        pause();
    }

    public void cancelPlayback() {
        stop();
    }

    public void setData(VedioBean vedioBean, List<VideoMultiItemEntity> items, int position) {
        setVideoData(vedioBean, items, position);
    }

    public boolean isLockedAt(int position) {
        return isLockedPage(position);
    }

    public boolean isTipAt(int position) {
        return isBlockedPage(position);
    }

    private void selectPage(int position) {
        // Positions outside the list are ignored, so a request past the end leaves the current
        // page as it is.
        if (position < 0 || position >= getData().size()) return;
        // Stop acts on the old currentPosition, before it changes.
        stop();
        currentPosition = position;
        if (pageChangeListener != null) {
            pageChangeListener.onPageChanged(position);
        }
        // Rows of other item types are announced to the listener but not played.
        if (getData().get(position).getItemType() == 1) {
            resume();
        }
    }

    private String urlAt(int position) {
        VideoModel model = getData().get(position).getVideoModel();
        // A row without a model yields a null URL.
        return model == null ? null : model.getUrl();
    }

    private TXVideoBaseView playerAt(int position) {
        // Null for the -1 of no selection, and when the row has no holder because it is off screen
        // or not laid out yet.
        if (position < 0) return null;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        View row = holder == null ? null : holder.itemView;
        return row == null ? null : row.findViewById(R.id.baseItemView);
    }
}
