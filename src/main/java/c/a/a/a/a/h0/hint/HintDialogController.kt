/*
 * Drives the hint dialog: once its view is ready, the OK button becomes a cancel button and the
 * earn button is shown with the show-hint label. Pressing earn either spends tickets on a hint or,
 * if the balance is short, falls back to a hint video, and the dialog is dismissed in both cases.
 * Spending takes the cost off the stored user, saves it, shows the hint and reports the use to the
 * server in a POST whose reply and errors are ignored.
 */
package c.a.a.a.a.h0.hint

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.core.content.ContextCompat
import app.dialogs.InformationDialog
import app.match.ui.ResourceIds
import app.network.DeviceUtils
import app.network.VolleyManager
import app.prefs.ScratchPrefs
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson

class HintDialogController(
    private val play: MathPuzzlePlay,
    private val context: Context,
    private val dialog: InformationDialog
) : InformationDialog.DialogCallback {
    override fun onViewReady(rootView: View) {
        rootView.findViewById<MaterialButton>(ResourceIds.okBtn).text = context.resources.getText(
            R.string.cancel)
        rootView.findViewById<MaterialButton>(ResourceIds.okBtn).icon =
            ContextCompat.getDrawable(context, R.drawable.ic_close)
        rootView.findViewById<MaterialButton>(ResourceIds.earnBtn).visibility = View.VISIBLE
        rootView.findViewById<MaterialButton>(ResourceIds.earnBtn).text =
            context.resources.getString(R.string.action_show_hint)
    }

    override fun onEarnClicked() {
        // An equal balance is enough: with 5 tickets and a cost of 5, the hint is bought and the
        // saved balance becomes 0.
        if (play.user.ticket >= play.hintCost) {

            // Update Tickets
            val sp = context.getSharedPreferences(
                "user_pref",
                Context.MODE_PRIVATE
            )

            // Create User Object
            val user = ScratchPrefs.loadUser(context)

            val gson = Gson()
            val json: String
            val editor: SharedPreferences.Editor
            // The cost is taken from the copy just loaded from preferences, which is then written
            // back as JSON under the "user" key of user_pref.
            user.ticket -= play.hintCost.toLong()
            json = gson.toJson(user)
            editor = sp.edit()
            editor.putString("user", json)
            // apply commits to memory at once and writes to disk asynchronously, so later reads in
            // this process already see the new balance.
            editor.apply()
            play.navigator?.onExit()
            play.showHint()
            // Form fields for the POST body; the user id is read from play.user, not from the copy
            // saved above.
            val hintParams = HashMap<String, String>()
            hintParams["level"] = play.level.toString()
            hintParams["userId"] =
                play.user!!.userId
            hintParams["deviceId"] =
                DeviceUtils.deviceId(context)
            val request = object : StringRequest(
                Request.Method.POST,
                "https://puzzle-api.example/MathQuestion.php?action=useHint",
                object :
                    Response.Listener<String> {
                    override fun onResponse(response: String) {
                        // The response is not used
                    }
                },
                HintErrorListener
            ) {
                // Volley calls this to build the form-encoded body, so the map must be filled
                // before the request is queued.
                override fun getParams(): MutableMap<String, String> {
                    return hintParams
                }
            }
            VolleyManager.getInstance(context)
                .addToRequestQueue(request)
        } else {
            play.showHintVideo()
        }
        dialog.dismiss()
    }

    override fun onDismiss() {
        // No action needed on dismiss
    }

    /**
     * One shared, stateless listener, so failures of the hint report change nothing on screen.
     */
    internal object HintErrorListener : Response.ErrorListener {
        override fun onErrorResponse(volleyError: VolleyError?) {
        }
    }
}
