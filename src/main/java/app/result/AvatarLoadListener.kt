package app.result

import app.result.DuoLeaderboardAdapter.DuoPlayerHolder
import c.c.b.n.i_2
import com.android.volley.VolleyError

internal class AvatarLoadListener(private val holder: DuoPlayerHolder) : i_2.e_2 {

  override fun a(response: i_2.d, isImmediate: Boolean) {
    holder.avatarView.setImageBitmap(response.a)
  }

  /**
   * Failures are ignored, so a recycled row can keep its earlier avatar.
   */
  override fun a(error: VolleyError) {}
}
