package app.model

import c.h.e.q.b

class PaymentMethod {
    @b(value = "id")
    var id: String? = null

    @b(value = "title")
    var title: String? = null

    @b(value = "thumbnail")
    var thumbnail: String? = null

    @b(value = "textColor")
    var textColor: String? = null

    @b(value = "textPlaceholder")
    var textPlaceholder: String? = null

    /**
     * This is left out of equals and hashCode, so toggling selection never changes equality or
     * hash. Only id is compared.
     */
    var selected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is PaymentMethod && this.id == other.id)
    }

    override fun hashCode(): Int {
        return id?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "PaymentMethod(id=${this.id})"
    }
}
