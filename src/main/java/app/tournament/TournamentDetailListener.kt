/*
 * Fills the tournament screen from one JSON detail response: title, prize and score text, an
 * optional prize icon, the rank payout list and the instruction task list. Every view is looked up
 * through requireView, so the fragment must still have a view when the response arrives. Any
 * exception, whether a missing view or a missing key, is only printed. The screen then stays as
 * far as filling got.
 */
package app.tournament

import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.match.ui.ResourceIds
import app.model.TournamentPrizeItem
import app.model.TournamentTask
import app.result.RankPayoutAdapter
import app.result.TaskListAdapter
import com.android.volley.Response
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.ui.Tournament
import com.google.gson.Gson
import org.json.JSONObject

class TournamentDetailListener(private val tournament: Tournament) : Response.Listener<String> {
    override fun onResponse(response: String) {
        try {
            val jObj = JSONObject(response)
            tournament.requireView().findViewById<TextView>(ResourceIds.mTitle).text = jObj.getString("title")
            tournament.requireView().findViewById<TextView>(ResourceIds.mPrizeMoney).text = jObj.getString("prize")
            tournament.requireView().findViewById<TextView>(ResourceIds.mScore).text = jObj.getString("score")
            // The icon key is optional. Without it the prize text keeps whatever drawable and
            // color it already had.
            val key = "icon"
            if (jObj.has(key)) {
                val icon = jObj.getString(key)
                // Padding is set for any icon value, even one that matches neither case below.
                tournament.requireView().findViewById<TextView>(ResourceIds.mPrizeMoney).compoundDrawablePadding = tournament.requireContext().resources.getDimensionPixelSize(R.dimen.icon_padding)

                // Only gem and diamond are recognised. Any other value leaves the drawable and
                // color unchanged.
                when (icon) {
                    "gem" -> {
                        tournament.requireView().findViewById<TextView>(ResourceIds.mPrizeMoney).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(tournament.requireContext(), R.drawable.ic_gem), null, null, null)
                        tournament.requireView().findViewById<TextView>(ResourceIds.mPrizeMoney).setTextColor(ContextCompat.getColor(tournament.requireContext(), R.color.colorGemDark))
                    }
                    "diamond" -> {
                        tournament.requireView().findViewById<TextView>(ResourceIds.mPrizeMoney).setCompoundDrawablesRelativeWithIntrinsicBounds(ContextCompat.getDrawable(tournament.requireContext(), R.drawable.ic_currency_diamond), null, null, null)
                        tournament.requireView().findViewById<TextView>(ResourceIds.mPrizeMoney).setTextColor(ContextCompat.getColor(tournament.requireContext(), R.color.colorDiamondDark))
                    }
                }
            }

            // ranks is required, because getJSONArray throws when it is absent, and that skips the
            // instruction list as well.
            val ranks: ArrayList<TournamentPrizeItem> = Gson().fromJson(jObj.getJSONArray("ranks").toString(), RankListType().type)
            // Each response builds a fresh adapter that replaces the previous one instead of
            // updating it in place.
            val adapter = RankPayoutAdapter(ranks)
            tournament.requireView().findViewById<RecyclerView>(ResourceIds.mPrizeList).adapter = adapter

            adapter.notifyDataSetChanged()

            val instruction: ArrayList<TournamentTask> = Gson().fromJson(jObj.getJSONArray("instruction").toString(), InstructionListType().type)
            // Task rows receive the fragment's itemListener, so taps are handled by Tournament.
            val instructionAdapter = TaskListAdapter(instruction, tournament.itemListener)

            tournament.requireView().findViewById<RecyclerView>(ResourceIds.taskInstructionList).adapter = instructionAdapter
            // Only the first response adds the divider; later ones keep it.
            val divider = DividerItemDecoration(tournament.mContext, DividerItemDecoration.VERTICAL)
            val taskList = tournament.requireView().findViewById<RecyclerView>(ResourceIds.taskInstructionList)
            if (taskList.itemDecorationCount == 0) taskList.addItemDecoration(divider)

            instructionAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
