package app.dialogs

import c.c.b.k_2
import com.android.volley.VolleyError

/**
 * Ignores every failure, for any request that needs no error handling.
 */
object NoOpErrorListener : k_2.a {

  override fun a(error: VolleyError?) {}
}
