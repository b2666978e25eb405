/*
 * Builds a vertical RecyclerView pager with snap-to-page inside the refresh layout, with
 * pull-to-refresh turned off. Each series becomes a type-1 item holding its recommend URL; the
 * adapter is told which page is current, and only that page's player is started, paused or
 * stopped. When a scroll comes to rest on a new fully visible page, the old page's player stops
 * before the new one starts.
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
import com.ralvemex.supertheater.mvp.model.RecommendMultiItemEntity;
import com.ralvemex.supertheater.video.tx.adapter.TxRecommendVideoAdapter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The recommend feed (TxVideoFragment's recommend_view): a vertical pager of recommended series,
 * each playing its recommend clip, with load-more at the end.
 */
public class RecommendVideoView extends SmartRefreshLayout {

    private final TxRecommendVideoAdapter adapter = new TxRecommendVideoAdapter();
    private final RecyclerView pager;
    private final LinearLayoutManager layoutManager;
    private int currentPosition = 0;

    public RecommendVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnableRefresh(false);
        pager = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        pager.setLayoutManager(layoutManager);
        // The snap helper makes each fling settle on exactly one page, which the fully-visible
        // check below depends on.
        new PagerSnapHelper().attachToRecyclerView(pager);
        pager.setAdapter(adapter);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                // Acts only once scrolling is idle, so pages passed during a fling are never
                // started; the old player must be stopped before currentPosition moves, because
                // playerAt reads it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && position != RecyclerView.NO_POSITION
                        && position != currentPosition) {
                    stop();
                    currentPosition = position;
                    adapter.setPosition(position);
                    resume();
                }
            }
        });
    }

    /** Replaces the feed with list and plays its first series. */
    public void setNewData(List<VedioBean> list) {
        currentPosition = 0;
        adapter.setPosition(0);
        adapter.setList(toItems(list));
        // Playback is posted because the new rows are not laid out yet, and playerAt would find no
        // holder.
        pager.post(this::resume);
    }

    public void addData(List<VedioBean> list) {
        // Appends after the current items; the current page and its playback stay as they are.
        adapter.addData(toItems(list));
    }

    public List<RecommendMultiItemEntity> getData() {
        return adapter.getData();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setOnVideoEndListener(TXVideoBaseView.VideoEndListener listener) {
        adapter.setVideoEndListener(listener);
    }

    public void setOnCustomChildClickListener(TxRecommendVideoAdapter.RecommendChildClickListener listener) {
        adapter.setCustomChildClickListener(listener);
    }

    public void resume() {
        TXVideoBaseView player = playerAt(currentPosition);
        // Does nothing while the current row is off screen or the list is shorter than
        // currentPosition; a missing model starts play with a null URL.
        if (player != null && currentPosition < getData().size()) {
            VideoModel model = getData().get(currentPosition).getVideoModel();
            player.startPlay(model == null ? null : model.getUrl());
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
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Reaches only rows attached to the pager, each through its baseItemView player.
            TXVideoBaseView player = pager.getChildAt(i).findViewById(R.id.baseItemView);
            if (player != null) {
                player.stopPlay();
                player.resetPlayer();
            }
        }
    }

    private static List<RecommendMultiItemEntity> toItems(List<VedioBean> list) {
        List<RecommendMultiItemEntity> items = new ArrayList<>();
        for (VedioBean bean : list) {
            items.add(new RecommendMultiItemEntity(1, bean, new VideoModel(bean.getRecommendUrl())));
        }
        return items;
    }

    private TXVideoBaseView playerAt(int position) {
        // Null when the page has no laid-out holder, such as before the first layout or after the
        // row is recycled.
        RecyclerView.ViewHolder holder = pager.findViewHolderForAdapterPosition(position);
        View row = holder == null ? null : holder.itemView;
        return row == null ? null : row.findViewById(R.id.baseItemView);
    }
}
