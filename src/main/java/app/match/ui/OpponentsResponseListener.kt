/*
 * Handles the opponent-search reply for the FindOpponent screen. With status 200 it fills in names
 * and avatars from the data array and restyles the title as a game-starting-soon banner with a
 * colorDanger background and white text. The match then starts on a tap of that banner or through
 * a delayed MatchStartTask, both built on this listener. Any other status changes nothing, and a
 * JSONException is only printed.
 */
package app.match.ui

import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.model.RoomUser
import com.norvivel.cash.scratch.math.FindOpponent
import com.norvivel.cash.scratch.math.R
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class OpponentsResponseListener<T>(val findOpponent: FindOpponent) : com.android.volley.Response.Listener<T> {
    override fun onResponse(response: T) {
        val result = response as String
        try {
            val data = JSONObject(result)
            val gson = Gson()
            if (data.getInt("status") == 200) {
                val roomUsers: JSONArray = data.getJSONArray("data")
                val len: Int = roomUsers.length()
                for (i in 0 until len) {
                    val entry: JSONObject = roomUsers.getJSONObject(i)
                    val user: RoomUser = gson.fromJson(entry.toString(), RoomUser::class.java)
                    // Index 0 is shown as the local player. Every later index writes to the same
                    // other_name and other_avatar views, so with three entries the one at index 2
                    // stays shown. An empty array leaves both sides untouched but still shows the
                    // banner.
                    if (i == 0) {
                        (findOpponent.findViewById<View>(R.id.my_name) as TextView).text =
                            user.name
                        FindOpponent.loadImage(
                            findOpponent,
                            user.avatar,
                            findOpponent.findViewById<View>(R.id.my_avatar) as ImageView?
                        )
                    } else {
                        FindOpponent.loadImage(
                            findOpponent,
                            user.avatar,
                            findOpponent.findViewById<View>(R.id.other_avatar) as ImageView?
                        )
                        (findOpponent.findViewById<View>(R.id.other_name) as TextView).text =
                            user.name
                    }
                }
                // The same find_opponent view is looked up again for the text, each colour and the
                // click listener.
                val title: TextView =
                    findOpponent.findViewById<View>(R.id.find_opponent) as TextView
                title.text = findOpponent.resources.getString(R.string.action_game_starting_soon)
                findOpponent.findViewById<View>(R.id.find_opponent).setBackgroundColor(
                    findOpponent.resources.getColor(R.color.colorDanger)
                )
                (findOpponent.findViewById<View>(R.id.find_opponent) as TextView).setTextColor(
                    findOpponent.resources.getColor(
                        R.color.colorWhite
                    )
                )
                findOpponent.findViewById<View>(R.id.find_opponent).setOnClickListener(
                    MatchStartClickListener(this)
                )
                // Starts after 3000 ms unless the title was tapped first; startDuoMatch starts
                // only one match.
                Handler().postDelayed(MatchStartTask(this), 3000)
            }
        } catch (ex: JSONException) {
            ex.printStackTrace()
        }
    }
}
