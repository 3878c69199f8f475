/*
 * Shows leaderboard players as rows of name, rank and points, with an avatar fetched through the
 * shared Volley image loader when one is set. The holder finds its four views once at creation.
 * Each bind writes the text, records the player and hands the holder to LeaderboardAvatarListener,
 * which fills the avatar view on load.
 */
package app.result

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.LeaderboardPlayer
import app.network.VolleyManager
import com.norvivel.cash.scratch.math.R

class LeaderboardAdapter(private var players: ArrayList<LeaderboardPlayer>) : RecyclerView.Adapter<LeaderboardAdapter.PlayerHolder>()  {

  override fun onBindViewHolder(holder: PlayerHolder, position: Int) {
    val player = players[position]
    holder.player = player
    holder.run {
      nameView.text = player.name
      rankView.text = player.rank
      pointsView.text = player.points
    }
    // A null avatar makes no image request, so the row's avatar view is left as it was.
    player.avatar?.let {
      val imageLoader = VolleyManager.getInstance(holder.itemView.context).imageLoader
      imageLoader.get(it, LeaderboardAvatarListener(holder))
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerHolder {
    val view = LayoutInflater.from(parent.context)
      .inflate(R.layout.layout_leaderboard_player_list_item, parent, false)
    return PlayerHolder(view)
  }

  override fun getItemCount(): Int = players.size

  inner class PlayerHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Assigned on every bind; reading it before the first bind throws.
     */
    internal lateinit var player: LeaderboardPlayer

    internal val avatarView = itemView.findViewById<ImageView>(R.id.userAvatar)
    internal val nameView = itemView.findViewById<TextView>(R.id.name)
    internal val rankView = itemView.findViewById<TextView>(R.id.rank)
    internal val pointsView = itemView.findViewById<TextView>(R.id.points)
  }
}
