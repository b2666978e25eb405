/*
 * Loads images into ImageViews through Glide, with each request tied to the given context.
 * display, displayImage and loadImageSrc pass straight to loadImage. loadImageCircle does the same
 * load with Glide's circle-crop transform added.
 */
package logging

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/** Glide loads into ImageViews: a URL or a drawable resource, plain or cut to a circle. */
class ImageLoader {
    companion object {
        fun loadImage(context: Context?, model: Any?, view: ImageView?) {
            // A null context or view makes the call return without starting a request. The model,
            // even when null, is passed to Glide unchanged.
            if (context == null || view == null) return
            Glide.with(context).load(model).into(view)
        }

        fun display(context: Context?, model: Any?, view: ImageView?) = loadImage(context, model, view)

        fun displayImage(context: Context?, model: Any?, view: ImageView?) = loadImage(context, model, view)

        fun loadImageSrc(context: Context?, model: Any?, view: ImageView?) = loadImage(context, model, view)

        fun loadImageCircle(context: Context?, model: Any?, view: ImageView?) {
            if (context == null || view == null) return
            Glide.with(context).load(model).apply(RequestOptions.circleCropTransform()).into(view)
        }
    }
}
