/*
 * Reports any failed dashboard request as a server-connection toast and prints the stack trace. A
 * null context passes null text to showToast.
 */
package app.home.network

import android.content.Context
import com.android.volley.Response
import com.android.volley.VolleyError
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.ui.home.Main_Dashboard

class DashboardErrorListener(private val dashboard: Main_Dashboard, private val context: Context?) : Response.ErrorListener {
    override fun onErrorResponse(error: VolleyError) {
        dashboard.showToast(context?.resources?.getString(R.string.error_server_connection))
        error.printStackTrace()
    }
}
