package app.match.ui

import com.android.volley.VolleyError

object PrintStackErrorListener : c.c.b.k_2.a {
    override fun a(error: VolleyError?) {
        // Expects a non-null error; a null one throws NullPointerException here.
        error!!.printStackTrace()
    }
}
