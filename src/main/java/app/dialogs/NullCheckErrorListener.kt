package app.dialogs

import c.c.b.k_2
import com.android.volley.VolleyError

object NullCheckErrorListener : k_2.a {
    override fun a(error: VolleyError?) {
        //IGNORE(DO NOTHING)
    }
}
