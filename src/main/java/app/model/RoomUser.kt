/*
 * Gson-mapped participant in a room, with a score and the time taken; the avatar is required at
 * construction and also serves as identity.
 */
package app.model

import com.google.gson.annotations.SerializedName

class RoomUser(avatar: String) {
    @SerializedName(value = "userId")
    var userId: String? = null

    @SerializedName(value = "name")
    var name: String? = null

    @SerializedName(value = "avatar")
    var avatar: String = avatar

    @SerializedName(value = "score")
    var score: Int = 0

    @SerializedName(value = "timeTaken")
    var timeTaken: Float = 0f

    /**
     * Two users with the same avatar are equal even when their userId, name or score differ.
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
