package app.model

import c.h.e.q.b

class RoomUser(avatar: String) {
    @b(value = "userId")
    var userId: String? = null

    @b(value = "name")
    var name: String? = null

    @b(value = "avatar")
    var avatar: String = ""

    @b(value = "score")
    var score: Int = 0

    @b(value = "timeTaken")
    var timeTaken: Float = 0f

    /**
     * Users are told apart by avatar alone, not userId, so two users sharing an avatar compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is RoomUser && this.avatar == other.avatar)
    }

    override fun hashCode(): Int {
        return avatar.hashCode()
    }

    override fun toString(): String {
        return "RoomUser(avatar=${this.avatar})"
    }
}
