/*
 * Carries the single "card" argument of a scratch card screen in a map, to and from a Bundle.
 * fromBundle reads it, Builder sets it directly, toBundle writes it back as a Parcelable, and
 * equals and hashCode depend only on whether the key is present and on the card itself.
 */
package app.scratch.args;

import android.os.Bundle;
import android.os.Parcelable;

import com.norvivel.cash.scratch.math.inc.model.ScratchCard;

import java.io.Serializable;
import java.util.HashMap;

public class ScratchCardFragmentArgs {
    public final HashMap arguments = new HashMap();

    public ScratchCardFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    public static ScratchCardFragmentArgs fromBundle(Bundle bundle) {
        ScratchCardFragmentArgs __result = new ScratchCardFragmentArgs();
        // The bundle's class loader must be able to find ScratchCard before the value is
        // unmarshalled.
        bundle.setClassLoader(ScratchCardFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("card")) {
            // Runtime check on the card's type; the exception fires only if ScratchCard is neither
            // Parcelable nor Serializable.
            if (Parcelable.class.isAssignableFrom(ScratchCard.class) || Serializable.class.isAssignableFrom(ScratchCard.class)) {
                ScratchCard card = (ScratchCard) bundle.get("card");
                __result.arguments.put("card", card);
            } else {
                throw new UnsupportedOperationException(ScratchCard.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
            }
        } else {
            // A missing key still stores the key with a null card, so getCard returns null and
            // equals sees the key as present.
            __result.arguments.put("card", null);
        }
        return __result;
    }

    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // putParcelable accepts this only because ScratchCard is a Parcelable; a null card is
        // written as a null entry.
        __result.putParcelable("card", getCard());
        return __result;
    }

    public ScratchCard getCard() {
        return (ScratchCard) arguments.get("card");
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        ScratchCardFragmentArgs that = (ScratchCardFragmentArgs) object;
        if (arguments.containsKey("card") != that.arguments.containsKey("card")) {
            return false;
        }
        if (getCard() != null ? !getCard().equals(that.getCard()) : that.getCard() != null) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // A null card hashes to 31, in step with equals, where two null cards compare equal.
        result = 31 * result + (getCard() != null ? getCard().hashCode() : 0);
        return result;
    }

    public static class Builder {
        private final ScratchCard card;

        public Builder(ScratchCard card) {
            this.card = card;
        }

        @SuppressWarnings("unchecked")
        public ScratchCardFragmentArgs build() {
            ScratchCardFragmentArgs __result = new ScratchCardFragmentArgs();
            __result.arguments.put("card", card);
            return __result;
        }
    }

    @Override
    public String toString() {
        return "ScratchCardSingleFragmentArgs{"
                + "card=" + getCard()
                + "}";
    }
}
