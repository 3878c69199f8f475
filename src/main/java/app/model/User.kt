package app.model

import c.h.e.q.b

class User(userId: String) {
    @b(value = "name")
    var name: String? = null

    @b(value = "email")
    var email: String? = null

    @b(value = "userId")
    val userId: String = userId

    @b(value = "currentMathLevel")
    var currentMathLevel: String? = "1"

    @b(value = "totalMathQuestions")
    var totalMathQuestions: String? = "1001"

    @b(value = "avatar")
    var avatar: String? = null

    @b(value = "currentBalance")
    var currentBalance: Long = 0L

    @b(value = "totalBalance")
    var totalBalance: Long = 0L

    @b(value = "ticket")
    var ticket: Long = 0L

    @b(value = "dailyTournamentWinningAmount")
    var dailyTournamentWinningAmount: String? = null

    @b(value = "guessWinningAmount")
    var guessWinningAmount: String? = null

    @b(value = "duoWinningAmount")
    var duoWinningAmount: String? = null

    @b(value = "referCode")
    var referCode: String? = null

    @b(value = "referUrl")
    var referUrl: String? = ""

    /**
     * This runs after the property initializers, so every new User's referUrl is rebuilt from
     * userId, replacing the declared default.
     */
    init {
        this.referUrl = "https://app.example/refer.php?id=${this.userId}"
    }

    /**
     * Identity is userId, which is non-null and fixed at construction, so equality and hash stay
     * stable for the object's lifetime.
     */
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
