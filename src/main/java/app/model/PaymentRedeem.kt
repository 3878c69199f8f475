package app.model

import c.h.e.q.b

class PaymentRedeem {
    @b(value = "id")
    var id: String? = null

    @b(value = "title")
    var title: String? = null

    @b(value = "description")
    var description: String? = null

    @b(value = "thumbnail")
    var thumbnail: String? = null

    @b(value = "textColor")
    var textColor: String? = null

    @b(value = "amount")
    var amount: Int = 0

    /**
     * This is not part of equality. Items with the same id stay equal whatever their selected
     * state or amount.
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
