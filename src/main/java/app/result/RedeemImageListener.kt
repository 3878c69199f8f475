package app.result

import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader

/**
 * Puts the loaded bitmap in the redeem row's thumbnail. Load errors are ignored.
 */
class RedeemImageListener(private val holder: RedeemAdapter.RedeemHolder) : ImageLoader.ImageListener {

    override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {
        // A late answer for an item the holder no longer shows is dropped.
        if (response.requestUrl == holder.redeem?.thumbnail) holder.thumbnail.setImageBitmap(response.bitmap)
    }

    override fun onErrorResponse(error: VolleyError) {}

}
