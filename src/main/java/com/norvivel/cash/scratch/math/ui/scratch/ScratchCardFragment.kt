/*
 * Shows a list of scratch cards in a RecyclerView and asks the server for them as soon as the view
 * exists. The host must implement CardSelectionListener. It is attached in onAttach, passed to
 * ScratchCardAdapter together with the shared cards list, and dropped in onDetach. onCreate reads
 * the column count and creates the empty list, and onCreateView picks the layout manager.
 * onViewCreated then posts a request whose response listener receives this fragment, so the reply
 * arrives after the adapter already holds the list.
 */
package com.norvivel.cash.scratch.math.ui.scratch

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.match.ui.ResourceIds
import app.network.DeviceUtils
import app.network.VolleyManager
import app.prefs.ScratchPrefs
import app.result.ScratchCardAdapter
import app.scratch.args.CardsResponseListener
import app.scratch.args.ScratchCardRequest
import app.scratch.args.VolleyErrorLogger
import com.android.volley.Request
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.inc.model.ScratchCard

class ScratchCardFragment : Fragment() {

    /**
     * Read from the "column-count" argument: 1 or less gives a vertical list and anything larger
     * gives a grid with that many columns, so 3 yields a GridLayoutManager of 3 columns.
     */
    private var columnCount = 1
    internal var listener: CardSelectionListener? = null
    /**
     * Created empty in onCreate and handed to the adapter by reference, so it must exist before
     * onCreateView runs, and later changes go into the same list the adapter holds.
     */
    internal lateinit var cards: ArrayList<ScratchCard>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is CardSelectionListener) {
            listener = context
        } else {
            // Attaching to a host without the interface fails at once instead of leaving listener
            // null.
            throw RuntimeException("$context must implement OnListFragmentInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt gives 0 when the key is absent, and the check in onCreateView treats 0 as a
            // single column.
            columnCount = it.getInt("column-count")
        }
        cards = ArrayList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_scratch_card_list, container, false)

        // Set the adapter
        if (view is RecyclerView) {
            with(view) {
                layoutManager = when {
                    columnCount <= 1 -> LinearLayoutManager(context)
                    else -> GridLayoutManager(context, columnCount)
                }
                adapter = ScratchCardAdapter(cards, listener)
            }
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // The adapter keeps the listener it received in onCreateView; only this field is cleared.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val params: MutableMap<String, String> = HashMap()
        val url = "https://cards-api.example/scratch_cards.php?action=get"
        // The context comes from the view with id ResourceIds.list, so that view must be in the
        // layout or this call throws.
        val context = requireView().findViewById<RecyclerView>(ResourceIds.list).context
        Toast.makeText(context, "Loading...", Toast.LENGTH_SHORT).show()
        params["userId"] = ScratchPrefs.loadUser(context).userId
        params["deviceId"] = DeviceUtils.deviceId(requireView().findViewById<RecyclerView>(ResourceIds.list).context)
        // The user and device ids go as POST parameters, CardsResponseListener receives this
        // fragment and the context for the reply, and failures go to VolleyErrorLogger.
        val scratchRequest = ScratchCardRequest(
            this,
            params,
            url,
            context,
            Request.Method.POST,
            url,
            CardsResponseListener(this, context),
            VolleyErrorLogger
        )
        VolleyManager.getInstance(context).addToRequestQueue(scratchRequest)
    }

    interface CardSelectionListener {
        fun onCardSelected(card: ScratchCard)
    }
}
