/*
 * Writes a loaded invoice thumbnail into the holder's thumbnail view and ignores load errors.
 */
package app.result

import android.widget.ImageView
import app.match.ui.ResourceIds
import app.result.InvoiceAdapter.InvoiceHolder
import com.android.volley.toolbox.ImageLoader
import com.android.volley.VolleyError

internal class InvoiceThumbnailListener(private val holder: InvoiceHolder) : ImageLoader.ImageListener {

  override fun onErrorResponse(error: VolleyError?) {}

  override fun onResponse(response: ImageLoader.ImageContainer?, isImmediate: Boolean) {
    // When the image isn't cached, Volley first calls this with a null bitmap, which blanks the
    // view until the load finishes.
    holder.itemView.findViewById<ImageView>(ResourceIds.thumbnail).setImageBitmap(response?.bitmap)
  }
}
