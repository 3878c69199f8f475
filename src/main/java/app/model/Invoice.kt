package app.model

import c.h.e.q.b

class Invoice {
    @b(value = "invoiceId")
    var invoiceId: String? = null

    @b(value = "title")
    var title: String? = null

    @b(value = "date")
    var date: String? = null

    @b(value = "amount")
    var amount: String? = null

    @b(value = "textColor")
    var textColor: String? = null

    @b(value = "thumbnail")
    var thumbnail: String? = null

    /**
     * Identity is invoiceId alone, so other fields may differ. Two invoices with null ids are
     * equal, and a null id hashes to 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is Invoice && this.invoiceId == other.invoiceId)
    }

    override fun hashCode(): Int {
        return invoiceId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Invoice(invoiceId=${this.invoiceId})"
    }
}
