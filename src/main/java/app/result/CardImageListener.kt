/*
 * Receives a Volley image response for a scratch card row and puts its bitmap, or null when none
 * came, into that row's thumbnail.
 */
package app.result

import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader

class CardImageListener(private val holder: ScratchCardAdapter.CardHolder) : ImageLoader.ImageListener {

    override fun onResponse(response: ImageLoader.ImageContainer?, isImmediate: Boolean) {
        holder.thumbnail.setImageBitmap(response?.bitmap)
    }

    override fun onErrorResponse(error: VolleyError?) {
    }

}
