/*
 * Lists tournament prize rows, each showing a title and an amount from its TournamentPrizeItem.
 * Items flagged with showIcon get a visible icon and a gem-colored amount. All other items hide
 * the icon and use the dark color.
 */
package app.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.match.ui.ResourceIds
import app.model.TournamentPrizeItem
import com.norvivel.cash.scratch.math.R

class RankPayoutAdapter(var items: ArrayList<TournamentPrizeItem>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    class RankHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Assigned in onBindViewHolder before any read; reading it on a holder that was never
         * bound would throw.
         */
        lateinit var item: TournamentPrizeItem
        val title: TextView = itemView.findViewById(R.id.text)
        val amount: TextView = itemView.findViewById(R.id.amount)

    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as RankHolder
        holder.item = items[position]
        holder.title.text = holder.item.title
        holder.amount.text = holder.item.amount
        // Both branches set icon visibility and amount color, because a recycled row keeps
        // whatever the last bound item set.
        if (holder.item.showIcon) {
            // The icon is looked up by id on each bind instead of being kept in the holder like
            // title and amount.
            holder.itemView.findViewById<ImageView>(ResourceIds.icon).visibility = View.VISIBLE
            holder.amount.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorGemDark))
        } else {
            holder.itemView.findViewById<ImageView>(ResourceIds.icon).visibility = View.GONE
            holder.amount.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.colorDark))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_rank_payout, parent, false)
        return RankHolder(view)
    }

    override fun getItemCount() = items.size
}
