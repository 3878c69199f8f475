package app.model

import c.h.e.q.b

class LeaderboardPlayer {
    @b(value = "name")
    var name: String? = null

    @b(value = "avatar")
    var avatar: String? = null

    @b(value = "rank")
    var rank: String? = null

    @b(value = "points")
    var points: String? = null

    /**
     * Players are equal when rank matches, regardless of name or points. Two null ranks also
     * match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is LeaderboardPlayer && this.rank == other.rank)
    }

    override fun hashCode(): Int {
        return rank?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "LeaderboardPlayer(rank=${this.rank})"
    }
}
