// Stand-in for the Pangle ad SDK's dislike dialog TTAdDislike (com.bytedance.sdk.openadsdk): showing it
// reports onShow and then a cancel, as when the user closes it without choosing.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {
    public interface DislikeInteractionCallback {
        default void onShow() {
        }

        default void onSelected(int position, String value, boolean enforce) {

        }

        default void onCancel() {

        }
    }

    private DislikeInteractionCallback callback;

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        StandInAd.MAIN.post(() -> {
            if (callback != null) {
                callback.onShow();
                callback.onCancel();
            }
        });
    }
}
