// Hand-written replacement for kotlin-android-extensions' synthetic properties of layout fragment_movie.
@file:Suppress("unused", "ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_movie

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.supertheater.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

// Null once the fragment's view is gone, as the plugin gave (a platform type).
val Fragment.srlMainPage get() = SmartRefreshLayout::class.java.cast(view?.findViewById<View>(R.id.srlMainPage))
/**
 * Unlike srlMainPage above, this throws through requireView() when the fragment has no view,
 * rather than giving null.
 */
val Fragment.rv_pic_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_pic_list)
