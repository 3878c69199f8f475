/*
 * Gson-mapped redeem option with display strings, an integer amount and a local selected flag;
 * equality and hashing use only id.
 */
package app.model

import com.google.gson.annotations.SerializedName

class PaymentRedeem {
    @SerializedName(value = "id")
    var id: String? = null

    @SerializedName(value = "title")
    var title: String? = null

    @SerializedName(value = "description")
    var description: String? = null

    @SerializedName(value = "thumbnail")
    var thumbnail: String? = null

    @SerializedName(value = "textColor")
    var textColor: String? = null

    /**
     * Held as an Int, unlike the string amounts in the other models; a missing key keeps the
     * default 0.
     */
    @SerializedName(value = "amount")
    var amount: Int = 0

    /**
     * Local selection state that equals and hashCode ignore, so toggling it never moves the item
     * within a set.
     */
    var selected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is PaymentRedeem && this.id == other.id)
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "PaymentRedeem(id=${this.id})"
    }
}
