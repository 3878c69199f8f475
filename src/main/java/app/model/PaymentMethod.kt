/*
 * Gson-mapped payment option identified by id, carrying display fields plus a local selected flag.
 */
package app.model

import com.google.gson.annotations.SerializedName

class PaymentMethod {
    @SerializedName(value = "id")
    var id: String? = null

    @SerializedName(value = "title")
    var title: String? = null

    @SerializedName(value = "thumbnail")
    var thumbnail: String? = null

    @SerializedName(value = "textColor")
    var textColor: String? = null

    @SerializedName(value = "textPlaceholder")
    var textPlaceholder: String? = null

    /**
     * With no annotation, Gson maps this under its field name; equals and hashCode ignore it, so
     * toggling selection never changes a method's place in a set or map.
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
