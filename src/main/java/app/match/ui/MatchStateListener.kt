/*
 * Polls a duo match until two players have results. Each reply's data array replaces
 * match.roomUsers and refreshes the result list, and ticket and balances are copied into the saved
 * user. With fewer than two entries, a PollRetryTask is posted for 3000 ms later. With two or
 * more, the dialog closes and DuoMatch decides the winner.
 */
package app.match.ui

import android.os.Handler
import app.model.RoomUser
import com.norvivel.cash.scratch.math.DuoMatch
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

internal class MatchStateListener<T>(
    val match: DuoMatch,
    val dialog: androidx.appcompat.app.AlertDialog
) : com.android.volley.Response.Listener<T> {
    override fun onResponse(response: T) {
        response as String
        try {
            val result = JSONObject(response)
            if (result.has("data")) {
                val gson = Gson()
                val rankingString = result.getJSONArray("data").toString()
                val type = MatchListTypeToken().type
                val roomUsers: java.util.ArrayList<RoomUser> = gson.fromJson(rankingString, type)
                match.roomUsers!!.clear()
                match.roomUsers!!.addAll(roomUsers)
                match.resultAdapter!!.notifyDataSetChanged()
                match.user!!.ticket = result.getLong("ticket")
                match.user!!.totalBalance = result.getLong("totalBalance")
                match.user!!.currentBalance = result.getLong("currentBalance")
                match.userPrefs!!.saveUser(match.user)
            }
            // A reply without the array counts as no results yet, so polling goes on.
            val count = result.optJSONArray("data")?.length() ?: 0
            // For example, one entry gives count 1 and another poll in 3 s, while two entries end
            // polling. A JSONException, such as from a missing ticket field, stops polling because
            // no retry gets posted.
            if (count < 2) {
                Handler().postDelayed(PollRetryTask(this), 3000)
            } else {
                dialog.dismiss()
                DuoMatch.decideWinner(match)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

}
