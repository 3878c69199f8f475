/*
 * Device identity and feedback helpers. deviceId reads the secure ANDROID_ID setting. sendFeedback
 * posts the stored user's id, the text and that device id, shows a toast only when the reply has
 * status 200, and discards errors.
 */
package app.network

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.widget.Toast
import app.prefs.ScratchPrefs
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.VolleyError
import com.norvivel.cash.scratch.math.R
import org.json.JSONObject

object DeviceUtils {
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun deviceId(context: Context): String {
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    fun sendFeedback(context: Context, text: String) {
        // Throws if no user is stored, before any request is built.
        val user = ScratchPrefs.loadUser(context)!!

        val params = HashMap<String, String>()
        params["userId"] = user.userId
        params["t"] = text
        params["deviceId"] = deviceId(context)

        val listener = FeedbackResponseListener<Any?>(context)
        val feedbackRequest = object :
            StringRequest(Request.Method.POST, "https://backend.example/feedback.php", listener, IgnoreErrorListener) {
            override fun getParams(): Map<String, String> {
                return params
            }
        }
        VolleyManager.getInstance(context).addToRequestQueue(feedbackRequest)
    }

    object IgnoreErrorListener : Response.ErrorListener {
        override fun onErrorResponse(error: VolleyError?) {
            //IGNORE(DO NOTHING)
        }
    }

    class FeedbackResponseListener<T>(private val context: Context) : Response.Listener<String> {
        /**
         * For {"status":200} a success toast appears, and {"status":500} shows nothing. A body
         * that is not JSON, or that has no integer status, throws inside the try and only prints
         * the stack trace.
         */
        override fun onResponse(response: String) {
            try {
                val json = JSONObject(response)
                val status = json.getInt("status")

                if (status == 200) {
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.prompt_feedback_submitted_successfully),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
