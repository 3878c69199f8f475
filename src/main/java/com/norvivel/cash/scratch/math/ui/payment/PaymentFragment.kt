/*
 * Shows the saved user's current balance and a list of invoices fetched from a payments endpoint.
 * When the view is created, the user is loaded from ScratchPrefs, the balance goes into the
 * ButterKnife-bound mPoints, and the RecyclerView is attached to the adapter built over items. A
 * POST request with the user and device ids is then queued through VolleyManager. The response and
 * error are handed to PaymentListResponseListener and PaymentErrorListener, which each get this
 * fragment.
 */
package com.norvivel.cash.scratch.math.ui.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.android.volley.Request
import com.norvivel.cash.scratch.math.R
import app.network.DeviceUtils
import app.network.VolleyManager
import app.model.Invoice
import app.model.User
import app.prefs.ScratchPrefs
import app.result.InvoiceAdapter
import app.tournament.payment.PaymentErrorListener
import app.tournament.payment.PaymentListResponseListener
import app.tournament.payment.PaymentRequest

class PaymentFragment : Fragment() {
    // the fragment initialization parameters
    private var param1: String? = null
    private var param2: String? = null
    lateinit var user: User
    /**
     * The adapter is created over this list, so the list and the adapter are tied together from
     * construction.
     */
    val items = ArrayList<Invoice>()
    val adapter = InvoiceAdapter(items)

    fun showToast(message: String) {
        // Returns without showing anything once the fragment has no context, for example after it
        // is detached.
        if (context == null) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_payments, container, false)
        // Binding here fills mPoints from this view; onViewCreated runs after this and writes to
        // mPoints, so that write depends on this bind.
        ButterKnife.bind(this, view)
        return view
    }

    @BindView(R.id.points)
    lateinit var mPoints: TextView

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The user must be set here before the params below read user.userId, because it is
        // lateinit.
        user = ScratchPrefs.loadUser(view.context)
        mPoints.text = ScratchPrefs.loadUser(view.context).currentBalance.toString()

        val recyclerView: RecyclerView = requireView().findViewById(R.id.list)
        recyclerView.addItemDecoration(DividerItemDecoration(view.context, DividerItemDecoration.VERTICAL))
        recyclerView.adapter = adapter
        // These form the POST body; the server receives the user and device identifiers.
        val params = HashMap<String, String>()
        params["userId"] = user.userId
        params["deviceId"] = DeviceUtils.deviceId(recyclerView.context)
        val url = "https://payments.example/payment.php?action=get_invoice"
        // The fragment itself goes into the request and both listeners so that the result can be
        // delivered back to this screen.
        val request = PaymentRequest(
            this, params, url, Request.Method.POST, url,
            PaymentListResponseListener(this), PaymentErrorListener(this)
        )
        // The request is only queued, so invoices arrive later through the listeners, not before
        // this method returns.
        VolleyManager.getInstance(recyclerView.context).addToRequestQueue(request)
    }

    companion object {
        // TODO: Rename parameter arguments
        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
    }
}
