/*
 * Puts the bitmap from a Volley image response into a payment method row's thumbnail; load errors
 * leave it unchanged.
 */
package app.result

import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader

class MethodImageListener(private val holder: PaymentMethodAdapter.MethodHolder) : ImageLoader.ImageListener {

    override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {
        holder.thumbnail.setImageBitmap(response.bitmap)
    }

    override fun onErrorResponse(error: VolleyError) {}

}
