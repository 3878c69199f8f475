/*
 * Puts each bitmap that Volley's ImageLoader delivers into the given view and ignores load errors.
 * On a cache miss, the immediate call carries a null bitmap.
 */
package app.match.ui

import android.widget.ImageView
import com.android.volley.VolleyError

internal class ImageLoadListener(private val imageView: ImageView?) : com.android.volley.toolbox.ImageLoader.ImageListener {
    override fun onResponse(response: com.android.volley.toolbox.ImageLoader.ImageContainer, isImmediate: Boolean) {
        imageView!!.setImageBitmap(response.bitmap)
    }

    override fun onErrorResponse(error: VolleyError) {}
}
