/*
 * Sets each loaded avatar bitmap on the holder's avatar view; errors change nothing.
 */
package app.result

import app.result.LeaderboardAdapter.PlayerHolder
import com.android.volley.toolbox.ImageLoader
import com.android.volley.VolleyError

internal class LeaderboardAvatarListener(private val holder: PlayerHolder) : ImageLoader.ImageListener {

  override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {
    // An uncached image first arrives with a null bitmap, briefly clearing the avatar.
    holder.avatarView.setImageBitmap(response.bitmap)
  }

  override fun onErrorResponse(error: VolleyError) {}
}
