package app.match.ui

import com.android.volley.VolleyError

object IgnoredVolleyErrorListener : c.c.b.k_2.a {
    override fun a(error: VolleyError?) {}
}
