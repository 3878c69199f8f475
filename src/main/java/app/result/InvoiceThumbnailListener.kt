package app.result

import android.widget.ImageView
import app.match.ui.ResourceIds
import app.result.InvoiceAdapter.InvoiceHolder
import c.c.b.n.i_2
import com.android.volley.VolleyError

internal class InvoiceThumbnailListener(private val holder: InvoiceHolder) : i_2.e_2 {

  override fun a(error: VolleyError?) {}

  /**
   * A null response clears the thumbnail; a failure leaves the current image.
   */
  override fun a(response: i_2.d?, isImmediate: Boolean) {
    holder.itemView.findViewById<ImageView>(ResourceIds.thumbnail).setImageBitmap(response?.a)
  }
}
