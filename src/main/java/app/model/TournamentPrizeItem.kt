/*
 * Gson-mapped prize line with a title, an amount and an icon flag; equality compares title and
 * amount and leaves out showIcon.
 */
package app.model

import com.google.gson.annotations.SerializedName

class TournamentPrizeItem {

    @SerializedName(value = "title")
    var title: String? = null

    @SerializedName(value = "amount")
    var amount: String? = null

    @SerializedName(value = "showIcon")
    var showIcon: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is TournamentPrizeItem && this.title == other.title && this.amount == other.amount
    }

    override fun hashCode(): Int {
        // Combines both hashes, with a null part counting as 0; for example, title null and amount
        // "5" gives 0*31 + 53 = 53.
        return (title?.hashCode() ?: 0) * 31 + (amount?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "TournamentPrizeItem(name=${this.title}, amount=${this.amount})"
    }
}
