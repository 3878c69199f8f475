/*
 * Shows numbered math puzzle levels and colors the first unlockedCount as unlocked and the rest as
 * locked. Binding tags each row view with its 1-based level number. One shared click listener
 * reads that tag back and passes it to the level-select listener, if one was given.
 */
package app.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.match.ui.ResourceIds
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzleLevelFragment

class MathLevelAdapter(val levelCount: Int, val unlockedCount: Int, val listener: MathPuzzleLevelFragment.LevelSelectListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Each item view carries its level number as tag
    private val clickListener = object : View.OnClickListener {

        override fun onClick(view: View?) {
            val level = view!!.tag as Int
            listener?.onLevelSelected(level)
        }

    }

    class LevelHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val numberText: TextView = itemView.findViewById(ResourceIds.item_number)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LevelHolder
        // Positions are 0-based and levels 1-based, so position 0 shows and tags level 1.
        val number = position + 1
        viewHolder.numberText.text = number.toString()
        viewHolder.itemView.tag = number
        // Locked levels keep the click listener too, so the receiver gets every level number,
        // whether locked or not.
        viewHolder.itemView.setOnClickListener(clickListener)
        // With unlockedCount 3, levels 1 to 3 get the light background and dark text, and level 4
        // onward gets the dark background and white text.
        if (number <= unlockedCount) {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.colorMutedLight))
            viewHolder.numberText.setTextColor(ContextCompat.getColor(viewHolder.numberText.context, R.color.colorDark))
        } else {
            viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(viewHolder.itemView.context, R.color.colorDark))
            viewHolder.numberText.setTextColor(ContextCompat.getColor(viewHolder.numberText.context, R.color.colorWhite))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_math_puzzle_level, parent, false)
        return LevelHolder(view)
    }

    /**
     * Level count is fixed at construction, so showing more levels needs a new adapter.
     */
    override fun getItemCount() = levelCount

}
