package app.match.ui

import android.widget.ImageView
import com.android.volley.VolleyError

internal class ImageLoadListener(private val imageView: ImageView?) : c.c.b.n.i_2.e_2 {
    override fun a(response: c.c.b.n.i_2.d, isImmediate: Boolean) {
        // A null view throws here; load failures below are ignored.
        imageView!!.setImageBitmap(response.a)
    }

    override fun a(error: VolleyError) {}
}
