/*
 * Shows room players as rows of name, score and time taken, with an avatar loaded through the
 * app's shared Volley image loader. onCreateViewHolder inflates the row, and the holder finds its
 * four views once. onBindViewHolder fills the text, records the player on the holder, then starts
 * the avatar request. That request's listener checks the holder's current player before setting
 * the image.
 */
package app.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.RoomUser
import app.network.VolleyManager
import com.norvivel.cash.scratch.math.R

class DuoLeaderboardAdapter(private val players: ArrayList<RoomUser>) : RecyclerView.Adapter<DuoLeaderboardAdapter.DuoPlayerHolder>()  {

  override fun onBindViewHolder(holder: DuoPlayerHolder, position: Int) {
    val player = players[position]
    // This must be set before the image request below, because AvatarLoadListener compares the
    // response URL with holder.player.avatar to drop stale loads.
    holder.player = player
    holder.run {
      nameView.text = player.name
      rankView.text = player.score.toString()
      pointsView.text = player.timeTaken.toString()
    }
    val imageLoader = VolleyManager.getInstance(holder.itemView.context).imageLoader
    // The listener holds the holder, not the position, and drops a late load for another player.
    imageLoader.get(player.avatar, AvatarLoadListener(holder))
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DuoPlayerHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.layout_duo_leaderboard_player_list_item, parent, false)
    return DuoPlayerHolder(view)
  }

  override fun getItemCount(): Int {
    return players.size
  }

  inner class DuoPlayerHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Set on every bind; reading it before the first bind throws.
     */
    internal lateinit var player: RoomUser

    /**
     * These views are looked up once per holder and reused each time the row is rebound.
     */
    internal val avatarView = itemView.findViewById<ImageView>(R.id.userAvatar)
    internal val nameView = itemView.findViewById<TextView>(R.id.name)
    internal val rankView = itemView.findViewById<TextView>(R.id.rank)
    internal val pointsView = itemView.findViewById<TextView>(R.id.points)
  }
}
