/*
 * Holds one scratch card: an id, a thumbnail and a value, plus optional title, amount, type and
 * background color. Gson maps it from JSON through the SerializedName keys, and it travels between
 * Android components as a Parcelable.
 */
package com.norvivel.cash.scratch.math.inc.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ScratchCard(
        @SerializedName("cardId") val cardId: String,
        @SerializedName("thumbnail") val thumbnail: String,
        @SerializedName("v") val value: String
) : Parcelable {

    @SerializedName("title")
    var title: String? = null
    @SerializedName("amount")
    var amount: String? = null
    @SerializedName("type")
    var type: Int = 2

    @SerializedName("bgColor")
    var bgColor: String = "#ffffff"

    /**
     * The write order must match the read order in createFromParcel field for field, or values
     * shift into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cardId)
        parcel.writeString(thumbnail)
        parcel.writeString(value)
        parcel.writeString(title)
        parcel.writeString(amount)
        parcel.writeInt(type)
        parcel.writeString(bgColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Two cards are equal when cardId, thumbnail and value match; title, amount, type and bgColor
     * are ignored. hashCode uses the same three fields, so equal cards hash alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is ScratchCard) {
            if (this.cardId == other.cardId && this.thumbnail == other.thumbnail && this.value == other.value) return true
        }
        return false
    }

    override fun hashCode(): Int {
        var result = cardId.hashCode()
        result = 31 * result + thumbnail.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "ScratchCard(cardId=$cardId, thumbnail=$thumbnail, v=$value)"
    }

    companion object CREATOR : Parcelable.Creator<ScratchCard> {
        override fun createFromParcel(parcel: Parcel): ScratchCard {
            // The three constructor strings and bgColor must be non-null in the parcel; a null
            // read throws at the !! operator.
            return ScratchCard(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!).apply {
                title = parcel.readString()
                amount = parcel.readString()
                type = parcel.readInt()
                bgColor = parcel.readString()!!
            }
        }

        override fun newArray(size: Int): Array<ScratchCard?> {
            return arrayOfNulls(size)
        }
    }
}
