// Hand-written replacement for kotlin-android-extensions' synthetic properties of layout fragment_movie.
@file:Suppress("unused", "ObjectPropertyName")

package kotlinx.android.synthetic.main.fragment_movie

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.ralvemex.supertheater.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout

val Fragment.srlMainPage: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.srlMainPage)
val Fragment.rv_pic_list: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.rv_pic_list)
