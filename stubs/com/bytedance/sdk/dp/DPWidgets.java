// Part of the drama-content SDK stand-in (com.bytedance.sdk.dp): not an SDK class. The two widgets the
// app creates, as plain fragments. Every drama of the stand-in has TOTAL episodes; "playing" an
// episode shows its number. Callbacks come on the main thread in the SDK's order: request start and
// success, then for each episode isNeedBlock; a blocked one goes to showAdIfNeeded and plays once the
// app calls onDramaRewardArrived, an open one gives onDramaSwitch and onDPVideoPlay. The draw widget
// shows one video with a two-option quiz (the first option is right).
package com.bytedance.sdk.dp;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class DPWidgets {
    static final int TOTAL = 20;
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
            drama.total = TOTAL;
            drama.title = "";
            current = params.index;
            fragment.onShown = () -> {
                listener.onDPRequestStart(new HashMap<>());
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
            map.put("total", TOTAL);
            return map;
        }

        private void play(int index) {
            MAIN.post(() -> {
                current = Math.max(1, Math.min(index, TOTAL));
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

        DrawWidget(DPWidgetDrawParams params) {
            IDPDrawListener listener = params.listener != null ? params.listener : new IDPDrawListener() {
            };
            Map<String, Object> map = new HashMap<>();
            map.put("group_id", "1");
            fragment.onShown = () -> {
                fragment.text.setText("视频");
                listener.onDPRequestStart(map);
                listener.onDPRequestSuccess(new ArrayList<>(Collections.singletonList(map)));
                listener.onDPPageChange(0);
                listener.onDPPageChange(0, map);
                listener.onDPVideoPlay(map);
                if (params.quizMode == 1) {
                    View quiz = listener.onCreateQuizView(fragment.root);
                    if (quiz != null) {
                        fragment.root.addView(quiz);
                        int[] answered = {-1};
                        listener.onQuizBindData(quiz, Arrays.asList("选项一", "选项二"), 0, answered[0],
                                selected -> {
                                    answered[0] = selected;
                                    listener.onDPReportResult(true);
                                    listener.onDPReportResult(true, map);
                                }, map);
                    }
                }
            };
            fragment.onPaused = () -> listener.onDPVideoPause(map);
            fragment.onResumed = () -> listener.onDPVideoContinue(map);
        }

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public void destroy() {
        }

        @Override
        public int getCurrentDramaIndex() {
            return 0;
        }

        @Override
        public void setCurrentDramaIndex(int index) {
        }
    }
}
