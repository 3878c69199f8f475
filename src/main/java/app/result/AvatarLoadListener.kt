package app.result

import app.result.DuoLeaderboardAdapter.DuoPlayerHolder
import com.android.volley.toolbox.ImageLoader
import com.android.volley.VolleyError

internal class AvatarLoadListener(private val holder: DuoPlayerHolder) : ImageLoader.ImageListener {

  override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {
    // A late answer for a player the holder no longer shows is dropped.
    if (response.requestUrl == holder.player.avatar) holder.avatarView.setImageBitmap(response.bitmap)
  }

  /**
   * Failures are ignored, so a recycled row can keep its earlier avatar.
   */
  override fun onErrorResponse(error: VolleyError) {}
}
