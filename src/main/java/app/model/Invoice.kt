/*
 * Gson-mapped invoice row whose JSON keys match the property names. All fields are nullable
 * strings, and equality, hashing and toString use only invoiceId.
 */
package app.model

import com.google.gson.annotations.SerializedName

class Invoice {
    @SerializedName(value = "invoiceId")
    var invoiceId: String? = null

    @SerializedName(value = "title")
    var title: String? = null

    @SerializedName(value = "date")
    var date: String? = null

    @SerializedName(value = "amount")
    var amount: String? = null

    @SerializedName(value = "textColor")
    var textColor: String? = null

    @SerializedName(value = "thumbnail")
    var thumbnail: String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return (other is Invoice && this.invoiceId == other.invoiceId)
    }

    /**
     * Mirrors equals: a null invoiceId hashes to 0, so all id-less invoices collide and also
     * compare equal.
     */
    override fun hashCode(): Int {
        return invoiceId?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "Invoice(invoiceId=${this.invoiceId})"
    }
}
