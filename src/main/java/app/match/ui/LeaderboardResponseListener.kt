/*
 * Hides the progress bar, parses the text reply as JSON and, on status 200, converts each "data"
 * element to a LeaderboardPlayer appended to the Leaderboard's list before the adapter is
 * notified.
 */
package app.match.ui

import android.view.View
import android.widget.ProgressBar
import app.model.LeaderboardPlayer
import com.android.volley.Response
import com.norvivel.cash.scratch.math.Leaderboard
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class LeaderboardResponseListener(private val leaderboard: Leaderboard) : Response.Listener<String> {
    override fun onResponse(response: String) {
        // The bar is hidden before parsing, so it goes away even for malformed replies or other
        // statuses.
        val loadView = leaderboard.findViewById<ProgressBar>(ResourceIds.progressBar)
        loadView.visibility = View.GONE

        try {
            val gson = Gson()
            val json = JSONObject(response)
            val status = json.getInt("status")

            if (status == 200) {
                val data = json.getJSONArray("data")

                val count = data.length()

                for (i in 0 until count) {
                    val player = data.get(i)

                    val leaderboardPlayer: LeaderboardPlayer = gson.fromJson(
                        player.toString(),
                        LeaderboardPlayer::class.java
                    )

                    // New players are added after any existing rows, and a null list drops each
                    // entry.
                    leaderboard.players?.add(leaderboardPlayer)
                }

                leaderboard.adapter?.notifyDataSetChanged()
            }
        } catch (e: JSONException) {
            // A JSONException mid-loop keeps the players already added but skips the adapter
            // notification.
            e.printStackTrace()
        }
    }
}
