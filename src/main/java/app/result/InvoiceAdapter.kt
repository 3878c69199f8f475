/*
 * Shows invoices as rows of title and date, with an optional thumbnail fetched through the shared
 * Volley image loader. The holder caches no views, so each bind looks up the thumbnail, title and
 * date views by their ResourceIds. InvoiceThumbnailListener writes the loaded bitmap into that
 * holder's thumbnail view.
 */
package app.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.match.ui.ResourceIds
import app.model.Invoice
import app.network.VolleyManager
import com.norvivel.cash.scratch.math.R

class InvoiceAdapter(private val invoices: ArrayList<Invoice>) : RecyclerView.Adapter<InvoiceAdapter.InvoiceHolder>() {

  override fun onBindViewHolder(holder: InvoiceHolder, position: Int) {
    val invoice = invoices[position]
    holder.invoice = invoice
    // A null or empty thumbnail URL skips the image request entirely, so no listener is created
    // for that row.
    if (invoice.thumbnail.isNullOrEmpty().not()) {
      val imageLoader = VolleyManager.getInstance(holder.itemView.findViewById<ImageView>(ResourceIds.thumbnail).context).imageLoader
      imageLoader.get(invoice.thumbnail, InvoiceThumbnailListener(holder))
    }
    holder.itemView.findViewById<TextView>(ResourceIds.title).text = invoice.title
    holder.itemView.findViewById<TextView>(ResourceIds.date).text = invoice.date
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InvoiceHolder {
    val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_invoice, parent, false)
    return InvoiceHolder(view)
  }

  override fun getItemCount(): Int {
    return invoices.size
  }

  inner class InvoiceHolder(val view: View) : RecyclerView.ViewHolder(view) {
    internal lateinit var invoice: Invoice
  }
}
