// Part of the drama-content SDK stand-in (com.bytedance.sdk.dp): not an SDK class. The two widgets the
// app creates, as plain fragments. A drama has the episode count EPISODES gives it; "playing" an
// episode shows its number. Callbacks come on the main thread in the SDK's order: request start and
// success, then for each episode isNeedBlock; a blocked one goes to showAdIfNeeded and plays once the
// app calls onDramaRewardArrived, an open one gives onDramaSwitch and onDPVideoPlay. The draw widget
// is an endless vertical feed of the SONGS videos; in quiz mode each page carries the app's quiz view
// bound to that video's two options, and a swipe to another page reports the page change.
package com.bytedance.sdk.dp;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DPWidgets {
    /** The content library's dramas: id to episode count. */
    static final Map<Long, Integer> EPISODES = Map.of(9001L, 6, 9002L, 12, 9003L, 20);
    /** The draw feed's videos in order: the song each plays, then the two titles its quiz offers. */
    static final String[][] SONGS = {
            {"山间晚风", "山间晚风", "海边日落"},
            {"城南旧梦", "北方的雪", "城南旧梦"},
            {"小河弯弯", "小河弯弯", "月下独行"},
            {"追光的人", "远方来信", "追光的人"},
            {"夏夜星空", "夏夜星空", "秋日私语"},
    };
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    private DPWidgets() {
    }

    /** The fragment both widgets show; what it does comes from its widget. */
    public static class WidgetFragment extends Fragment {
        Runnable onShown;
        Runnable onPaused;
        Runnable onResumed;
        TextView text;
        FrameLayout root;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            root = new FrameLayout(inflater.getContext());
            text = new TextView(inflater.getContext());
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.WHITE);
            root.addView(text);
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            if (onShown != null) MAIN.post(onShown);
        }

        @Override
        public void onResume() {
            super.onResume();
            if (onResumed != null) onResumed.run();
        }

        @Override
        public void onPause() {
            super.onPause();
            if (onPaused != null) onPaused.run();
        }
    }

    static final class DramaDetailWidget implements IDPWidget {
        private final WidgetFragment fragment = new WidgetFragment();
        private final IDPDramaListener listener;
        private final DPDrama drama = new DPDrama();
        private int current;
        private boolean playing;

        DramaDetailWidget(DPWidgetDramaDetailParams params) {
            listener = params.config != null && params.config.listener != null
                    ? params.config.listener : new IDPDramaListener() {
            };
            drama.id = params.id;
            drama.index = params.index;
            // An id outside EPISODES gets total 0, so onShown fails with code -3; the SDK looks
            // dramas up from its server instead.
            drama.total = EPISODES.getOrDefault(params.id, 0);
            drama.title = "";
            current = params.index;
            fragment.onShown = () -> {
                listener.onDPRequestStart(new HashMap<>());
                if (drama.total == 0) {
                    listener.onDPRequestFail(-3, "no drama " + drama.id, params());
                    return;
                }
                listener.onDPRequestSuccess(Collections.singletonList(params()));
                play(current);
            };
            fragment.onPaused = () -> {
                if (playing) listener.onDPVideoPause(params());
            };
            fragment.onResumed = () -> {
                if (playing) listener.onDPVideoContinue(params());
            };
        }

        private Map<String, Object> params() {
            Map<String, Object> map = new HashMap<>();
            map.put("drama_id", drama.id);
            map.put("index", current);
            map.put("total", drama.total);
            return map;
        }

        private void play(int index) {
            MAIN.post(() -> {
                current = Math.max(1, Math.min(index, drama.total));
                drama.index = current;
                if (listener.isNeedBlock(drama, current, params())) {
                    playing = false;
                    if (fragment.text != null) fragment.text.setText("第" + current + "集 未解锁");
                    listener.showAdIfNeeded(drama, () -> play(current), params());
                    return;
                }
                if (fragment.text != null) fragment.text.setText("第" + current + "集");
                listener.onDramaSwitch(params());
                listener.onDPPageChange(current, params());
                playing = true;
                listener.onDPVideoPlay(params());
            });
        }

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        /**
         * Here this only stops the pause and continue reports; the SDK's destroy also releases the
         * widget's player.
         */
        @Override
        public void destroy() {
            playing = false;
        }

        @Override
        public int getCurrentDramaIndex() {
            return current;
        }

        @Override
        public void setCurrentDramaIndex(int index) {
            if (playing) listener.onDPVideoOver(params());
            current = index;
            play(index);
        }
    }

    static final class DrawWidget implements IDPWidget {
        private final WidgetFragment fragment = new WidgetFragment();
        private final IDPDrawListener listener;
        private final boolean quiz;
        /** The option answered on each page, as reported through the quiz handler. */
        private final Map<Integer, Integer> answers = new HashMap<>();
        private ViewPager2 pager;
        private int current;

        DrawWidget(DPWidgetDrawParams params) {
            listener = params.listener != null ? params.listener : new IDPDrawListener() {
            };
            quiz = params.quizMode == 1;
            fragment.onShown = () -> {
                List<Map<String, Object>> feed = new ArrayList<>();
                for (int i = 0; i < SONGS.length; i++) feed.add(video(i));
                listener.onDPRequestStart(video(0));
                listener.onDPRequestSuccess(feed);
                pager = new ViewPager2(fragment.root.getContext());
                pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
                pager.setAdapter(new Pages());
                pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        if (position == current) return;
                        listener.onDPVideoOver(video(current));
                        select(position);
                    }
                });
                fragment.root.addView(pager);
                select(0);
            };
            fragment.onPaused = () -> listener.onDPVideoPause(video(current));
            fragment.onResumed = () -> listener.onDPVideoContinue(video(current));
        }

        private static Map<String, Object> video(int position) {
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", String.valueOf(position + 1));
            return map;
        }

        private void select(int position) {
            current = position;
            listener.onDPPageChange(position);
            listener.onDPPageChange(position, video(position));
            listener.onDPVideoPlay(video(position));
        }

        /** One page a video: what it plays, and in quiz mode the app's quiz view at its foot. */
        private final class Pages extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                FrameLayout page = new FrameLayout(parent.getContext());
                page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                TextView text = new TextView(parent.getContext());
                text.setGravity(Gravity.CENTER);
                page.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                View view = quiz ? listener.onCreateQuizView(page) : null;
                if (view != null) {
                    page.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
                }
                return new RecyclerView.ViewHolder(page) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                String[] song = SONGS[position % SONGS.length];
                FrameLayout page = (FrameLayout) holder.itemView;
                ((TextView) page.getChildAt(0)).setText("视频" + (position + 1) + "\n正在播放：" + song[0]);
                if (page.getChildCount() < 2) return;
                listener.onQuizBindData(page.getChildAt(1), Arrays.asList(song[1], song[2]),
                        song[1].equals(song[0]) ? 0 : 1, answers.getOrDefault(position, -1),
                        selected -> answers.put(position, selected), video(position));
            }

            /**
             * Endless here, cycling SONGS by position modulo its length; the SDK's feed loads more
             * videos as it scrolls.
             */
            @Override
            public int getItemCount() {
                return Integer.MAX_VALUE;
            }
        }

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        /**
         * Empty in this stub; the SDK's destroy releases the widget's player.
         */
        @Override
        public void destroy() {
        }

        @Override
        public int getCurrentDramaIndex() {
            return current;
        }

        @Override
        public void setCurrentDramaIndex(int index) {
            if (pager != null) pager.setCurrentItem(index);
        }
    }
}
