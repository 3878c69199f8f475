/*
 * Gson-mapped player account keyed by an immutable userId that drives equality, hashing and the
 * referral URL. It holds balances, tickets, per-mode winning amounts and math progress, with
 * defaults for progress and numbers.
 */
package app.model

import com.google.gson.annotations.SerializedName

class User(userId: String) {
    @SerializedName(value = "name")
    var name: String? = null

    @SerializedName(value = "email")
    var email: String? = null

    @SerializedName(value = "userId")
    @JvmField
    val userId: String = userId

    @SerializedName(value = "currentMathLevel")
    var currentMathLevel: String? = "1"

    @SerializedName(value = "totalMathQuestions")
    var totalMathQuestions: String? = "1001"

    @SerializedName(value = "avatar")
    var avatar: String? = null

    @SerializedName(value = "currentBalance")
    var currentBalance: Long = 0L

    @SerializedName(value = "totalBalance")
    var totalBalance: Long = 0L

    @SerializedName(value = "ticket")
    @JvmField
    var ticket: Long = 0L

    @SerializedName(value = "dailyTournamentWinningAmount")
    var dailyTournamentWinningAmount: String? = null

    @SerializedName(value = "guessWinningAmount")
    var guessWinningAmount: String? = null

    @SerializedName(value = "duoWinningAmount")
    var duoWinningAmount: String? = null

    @SerializedName(value = "referCode")
    @JvmField
    var referCode: String? = null

    /**
     * Initializers run in declaration order, so this "" default is set first and is then replaced
     * by the init block below.
     */
    @SerializedName(value = "referUrl")
    var referUrl: String? = ""

    init {
        // The URL is derived from userId only at construction; later writes to referUrl are not
        // recomputed from the id.
        this.referUrl = "https://app.example/refer.php?id=${this.userId}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is User && this.userId == other.userId)
    }

    override fun hashCode(): Int {
        return userId.hashCode()
    }

    override fun toString(): String {
        return "User(userId=${this.userId})"
    }
}
