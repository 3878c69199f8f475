/*
 * Gson-mapped leaderboard entry holding name, avatar, rank and points as strings; two entries
 * count as the same player when their rank strings match.
 */
package app.model

import com.google.gson.annotations.SerializedName

class LeaderboardPlayer {
    @SerializedName(value = "name")
    var name: String? = null

    @SerializedName(value = "avatar")
    var avatar: String? = null

    @SerializedName(value = "rank")
    var rank: String? = null

    @SerializedName(value = "points")
    var points: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is LeaderboardPlayer && this.rank == other.rank)
    }

    /**
     * The hash follows rank so it stays consistent with equals; a null rank gives 0.
     */
    override fun hashCode(): Int {
        return rank?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "LeaderboardPlayer(rank=${this.rank})"
    }
}
