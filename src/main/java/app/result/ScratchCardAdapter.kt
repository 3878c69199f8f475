/*
 * Lists scratch cards, each showing a remotely loaded thumbnail, an amount and a currency icon
 * whose colors depend on the card type. Binding records the card in the holder and tags the row
 * view with it. One shared click listener reads the tag back and hands the card to the selection
 * listener, if any. Thumbnails load through the shared Volley image loader into a
 * CardImageListener.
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
import app.network.VolleyManager
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.inc.model.ScratchCard
import com.norvivel.cash.scratch.math.ui.scratch.ScratchCardFragment

class ScratchCardAdapter(val cards: List<ScratchCard>, val listener: ScratchCardFragment.CardSelectionListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val clickListener = object : View.OnClickListener {

        override fun onClick(view: View?) {
            // The tag is reset to the bound card on every bind, so a click yields the card the row
            // currently shows.
            val card = view!!.tag as ScratchCard
            listener?.onCardSelected(card)
        }

    }

    class CardHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var card: ScratchCard
        val thumbnail = itemView.findViewById<ImageView>(ResourceIds.thumbnail)
        val icon = itemView.findViewById<ImageView>(ResourceIds.icon)
        val amount = itemView.findViewById<TextView>(ResourceIds.amount)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as CardHolder
        val card = cards[position]
        viewHolder.card = card
        // Cards with a null or empty thumbnail make no image request and show none.
        if (!card.thumbnail.isNullOrEmpty()) {
            VolleyManager.getInstance(viewHolder.thumbnail.context).imageLoader.get(viewHolder.card.thumbnail, CardImageListener(viewHolder))
        } else {
            // Clears the image so a recycled row doesn't keep the previous card's thumbnail.
            viewHolder.thumbnail.setImageDrawable(null)
        }
        viewHolder.amount.text = viewHolder.card.amount
        // Gem color is the default, and only type 2 switches to the diamond color. The chosen
        // color is applied to both the amount and the tagged label.
        var color = ContextCompat.getColor(viewHolder.amount.context, R.color.colorGem)
        // type 2 is a diamond card
        if (viewHolder.card.type == 2) {
            color = ContextCompat.getColor(viewHolder.amount.context, R.color.colorDiamondDark)
            viewHolder.icon.setImageDrawable(viewHolder.icon.context.resources.getDrawable(R.drawable.ic_currency_diamond))
        } else {
            // Every type other than 2, including unknown ones, gets the gem icon.
            viewHolder.icon.setImageDrawable(viewHolder.icon.context.resources.getDrawable(R.drawable.gem))
        }
        viewHolder.amount.setTextColor(color)
        // The label is found by its view tag "text" in the inflated layout, not by id.
        viewHolder.itemView.findViewWithTag<TextView>("text").setTextColor(color)
        viewHolder.itemView.tag = card
        viewHolder.itemView.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_scratch_card, parent, false)
        return CardHolder(view)
    }

    override fun getItemCount() = cards.size

}
