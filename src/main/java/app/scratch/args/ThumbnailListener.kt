/*
 * Sets a bitmap loaded by Volley's ImageLoader on the fragment's thumbnail view. Errors leave the
 * view unchanged.
 */
package app.scratch.args

import android.widget.ImageView
import app.match.ui.ResourceIds
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.norvivel.cash.scratch.math.ui.scratch.ScratchCardSingleFragment

class ThumbnailListener(
    private val fragment: ScratchCardSingleFragment,
) : ImageLoader.ImageListener {
    override fun onResponse(response: ImageLoader.ImageContainer?, isImmediate: Boolean) {
        // If the fragment has no view, nothing happens. A null bitmap, such as on an immediate
        // cache miss, clears the image.
        fragment.view?.findViewById<ImageView>(ResourceIds.thumbnail)?.setImageBitmap(response?.bitmap)
    }

    override fun onErrorResponse(error: VolleyError) {
    }

}
