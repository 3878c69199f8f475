/*
 * Gson-mapped record of one earning entry with title, data and amount strings, whose identity
 * rests only on amount.
 */
package app.model

import com.google.gson.annotations.SerializedName

class EarningHistory {
    @SerializedName(value = "title")
    var title: String? = null

    @SerializedName(value = "data")
    var data: String? = null

    @SerializedName(value = "amount")
    var amount: String? = null

    /**
     * Two entries are equal when their amounts match, including both null; title and data play no
     * part.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is EarningHistory && this.amount == other.amount)
    }

    override fun hashCode(): Int {
        return amount?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "EarningHistory(amount=${this.amount})"
    }
}
