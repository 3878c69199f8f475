/*
 * Captures the generic type ArrayList<ScratchCard> so that Gson can rebuild the card list.
 */
package app.scratch.args

import com.norvivel.cash.scratch.math.inc.model.ScratchCard
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

class CardListType : TypeToken<ArrayList<ScratchCard>>() {}
