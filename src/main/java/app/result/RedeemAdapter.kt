/*
 * Lists redeem options. Each row shows a remotely loaded thumbnail, a title and description, a
 * highlighted background when selected, and a border in the option's text color. On bind the
 * option is stored in the holder and the thumbnail is requested through the shared Volley image
 * loader with a RedeemImageListener. A RedeemClickListener then reports the holder's current
 * option to the adapter's listener.
 */
package app.result

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.network.VolleyManager
import app.model.PaymentRedeem
import com.norvivel.cash.scratch.math.R
import com.github.florent37.shapeofview.shapes.RoundRectView

class RedeemAdapter(val items: ArrayList<PaymentRedeem>, val listener: OnRedeemClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnRedeemClickListener {
        fun onRedeemClick(redeem: PaymentRedeem?)
    }

    class RedeemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Replaced on each bind; the click listener and the image listener both read it at
         * callback time, so they see the option the row currently shows.
         */
        var redeem: PaymentRedeem? = null
        val thumbnail: ImageView = itemView.findViewById(R.id.thumbnail)
        val title: TextView = itemView.findViewById(R.id.title)
        val description: TextView = itemView.findViewById(R.id.description)
        val container: LinearLayout = itemView.findViewById(R.id.container)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as RedeemHolder
        holder.redeem = items[position]
        // The redeem's thumbnail doubles as the request URL, which the image listener later
        // compares against to drop answers for rows that have moved on.
        VolleyManager.getInstance(holder.thumbnail.context).imageLoader.get(holder.redeem!!.thumbnail, RedeemImageListener(holder))
        holder.description.text = holder.redeem?.description
        holder.title.text = holder.redeem?.title
        // textColor must be readable by Color.parseColor, which throws otherwise; the same value
        // is parsed again for the border.
        holder.title.setTextColor(Color.parseColor(holder.redeem?.textColor))
        // The else branch resets the background so a recycled row doesn't keep a previous
        // selection.
        if (holder.redeem!!.selected) {
            holder.container.setBackgroundColor(holder.container.context.resources.getColor(R.color.colorPrimaryLight))
        } else {
            holder.container.setBackgroundColor(holder.container.context.resources.getColor(R.color.colorWhite))
        }
        (holder.itemView as RoundRectView).setBorderColor(Color.parseColor(holder.redeem?.textColor))
        holder.itemView.setOnClickListener(RedeemClickListener(this, holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_payment_redeem_list_item, parent, false)
        return RedeemHolder(view)
    }

    override fun getItemCount() = items.size

}
