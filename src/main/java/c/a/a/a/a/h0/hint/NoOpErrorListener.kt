package c.a.a.a.a.h0.hint

import com.android.volley.VolleyError

object NoOpErrorListener : c.c.b.k_2.a {
    override fun a(error: VolleyError?) {}
}
