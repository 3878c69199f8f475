/*
 * Handles the card-list JSON reply. On status 200 it replaces the fragment's cards and refreshes
 * the list, then either opens the first card or shows the server message.
 */
package app.scratch.args

import android.content.Context
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.match.ui.ResourceIds
import app.prefs.ScratchPrefs
import com.android.volley.Response
import com.norvivel.cash.scratch.math.inc.model.ScratchCard
import com.norvivel.cash.scratch.math.ui.scratch.ScratchCardFragment
import com.google.gson.Gson
import org.json.JSONObject

class CardsResponseListener(
    private val fragment: ScratchCardFragment,
    private val context: Context
) : Response.Listener<String> {
    override fun onResponse(response: String) {
        try {
            val obj = JSONObject(response)

            // Any status other than 200 is dropped silently, and the current list stays unchanged.
            if (obj.getInt("status") != 200) {
                return
            } else {
                // The data field is read as text and parsed with CardListType, so Gson produces
                // ScratchCard elements.
                val cards = Gson().fromJson<ArrayList<ScratchCard>>(
                    obj.getString("data"),
                    CardListType().type
                )

                fragment.cards.clear()
                fragment.cards.addAll(cards)

                val recyclerView: RecyclerView = fragment.requireView().findViewById(ResourceIds.list)
                recyclerView.adapter?.notifyDataSetChanged()

                // The first card opens automatically only if nothing was scratched today and the
                // list is not empty. Otherwise, including for an empty list, the msg text is
                // shown.
                if (!ScratchPrefs(context).isScratchedToday() && cards.size > 0) {
                    fragment.listener?.onCardSelected(cards[0])
                } else {
                    Toast.makeText(
                        context,
                        obj.getString("msg"),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        } catch (e: Exception) {
            // Missing keys, malformed JSON, or requireView on a fragment without a view are only
            // logged.
            e.printStackTrace()
        }
    }

}
