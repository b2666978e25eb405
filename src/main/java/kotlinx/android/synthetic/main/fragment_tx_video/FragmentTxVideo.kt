// Stands in for the kotlin-android-extensions synthetic properties of layout/fragment_tx_video.xml.
package kotlinx.android.synthetic.main.fragment_tx_video

import androidx.fragment.app.Fragment
import com.ralvemex.supertheater.R
import com.ralvemex.supertheater.video.tx.RecommendVideoView

/**
 * Throws through requireView() when the fragment has no view. The view under this id must be a
 * RecommendVideoView.
 */
val Fragment.recommend_view: RecommendVideoView get() = requireView().findViewById<RecommendVideoView>(R.id.recommend_view)
