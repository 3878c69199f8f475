/*
 * Handles the server reply to a practice-entry request. On status 200 it deducts the dashboard's
 * clickCount from the saved user's tickets, stores the user back as JSON and opens PracticeMode
 * with practice set to false. Other statuses show the server's err text. A reply that fails to
 * parse as JSON sends the user to LoginActivity.
 */
package app.home.network

import android.content.Context
import android.content.Intent
import app.prefs.ScratchPrefs
import com.android.volley.Response
import com.norvivel.cash.scratch.math.LoginActivity
import com.norvivel.cash.scratch.math.PracticeMode
import com.norvivel.cash.scratch.math.ui.home.Main_Dashboard
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject

class PracticeResponseListener(private val dashboard: Main_Dashboard, private val context: Context) : Response.Listener<String> {
    override fun onResponse(response: String) {
        try {
            val json = JSONObject(response)
            val status = json.getInt("status")
            if (status == 200) {
                val user = ScratchPrefs.loadUser(context)
                // Example: ticket 10 with clickCount 4 saves 6.
                user.ticket = user.ticket!! - dashboard.clickCount
                // Overwrites the whole saved user with the decremented copy. apply writes in the
                // background, so the write may still be pending when PracticeMode starts.
                val sharedPreferences = context.getSharedPreferences("user_pref", Context.MODE_PRIVATE)
                val gson = Gson()
                val editor = sharedPreferences.edit()
                editor.putString("user", gson.toJson(user))
                editor.apply()
                val intent = Intent(context, PracticeMode::class.java)
                intent.putExtra("practice", false)
                context.startActivity(intent)
            } else {
                dashboard.showToast(json.getString("err"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            val intent = Intent(dashboard.activity, LoginActivity::class.java)
            dashboard.startActivity(intent)
        }
    }
}
