/*
 * Lists earning history entries as rows of title, date and amount, copying each entry's strings
 * straight into the row's text views. The views are found once when the holder is created and
 * refilled on every bind.
 */
package app.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.EarningHistory
import com.norvivel.cash.scratch.math.R

/**
 * histories is a public var, so getItemCount and onBindViewHolder read whichever list it holds at
 * the moment they run.
 */
class EarningHistoryAdapter(var histories: ArrayList<EarningHistory>) : RecyclerView.Adapter<EarningHistoryAdapter.EarningHistoryHolder>()  {

  override fun onBindViewHolder(holder: EarningHistoryHolder, position: Int) {
    histories[position].let {
      holder.history = it
      holder.run {
        titleView.text = it.title
        dateView.text = it.data
        amountView.text = it.amount
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EarningHistoryHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.layout_earning_history_list_item, parent, false)
    return EarningHistoryHolder(view)
  }

  override fun getItemCount(): Int = histories.size

  inner class EarningHistoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Assigned on each bind; reading it before the first bind throws.
     */
    internal lateinit var history: EarningHistory

    internal val titleView = itemView.findViewById<TextView>(R.id.title)
    internal val amountView = itemView.findViewById<TextView>(R.id.amount)
    internal val dateView = itemView.findViewById<TextView>(R.id.date)
  }
}
