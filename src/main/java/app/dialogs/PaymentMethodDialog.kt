/*
 * Lets the user pick one payment method and save it to the backend. On view creation it binds an
 * empty list to the adapter, wires OK and cancel, and posts a get_method request with userId and
 * deviceId. That reply goes to MethodListResponseListener together with this dialog. Taps arrive
 * through onMethodClick, which keeps at most one method marked. OK then posts save_method with the
 * chosen method's id.
 */
package app.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.match.ui.ResourceIds
import app.model.PaymentMethod
import app.model.User
import app.network.DeviceUtils
import app.network.VolleyManager
import app.prefs.ScratchPrefs
import app.result.PaymentMethodAdapter
import butterknife.ButterKnife
import com.android.volley.Request
import com.norvivel.cash.scratch.math.R

class PaymentMethodDialog : DialogFragment(), PaymentMethodAdapter.OnMethodClickListener {
    private var user: User? = null
    internal var methods: ArrayList<PaymentMethod>? = null
    internal var adapter: PaymentMethodAdapter? = null
    private var selectedMethod: PaymentMethod? = null

    /**
     * Clears every flag, then flips the tapped one; a listed method was just cleared, so it ends
     * selected. With three methods and the second tapped, only the second is true. A null tap
     * leaves nothing chosen. Requires that onViewCreated has already set methods and adapter.
     */
    override fun onMethodClick(method: PaymentMethod?) {
        for (i in 0 until methods!!.size) {
            methods!![i].selected = false
        }

        selectedMethod = method
        if (method != null) {
            method.selected = !method.selected
        }

        adapter!!.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.layout_dialog_payment_method, container)
        ButterKnife.bind(this, v)

        // The user is read here, before onViewCreated, whose requests use user!! and fail if no
        // user is stored.
        user = ScratchPrefs.loadUser(v.context)

        return v
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // A fresh empty list on every view creation. The adapter is built on this same list
        // object, so changes to methods show after notifyDataSetChanged.
        methods = ArrayList()
        adapter = PaymentMethodAdapter(methods!!, this)
        requireView().findViewById<RecyclerView>(ResourceIds.list).adapter = adapter

        requireView().findViewById<TextView>(ResourceIds.ok_action).setOnClickListener {
            // With nothing chosen, only a toast appears and no request is sent.
            if (selectedMethod == null) {
                Toast.makeText(
                    requireView().findViewById<RecyclerView>(ResourceIds.list).context,
                    requireView().findViewById<RecyclerView>(ResourceIds.list).context.resources.getString(
                        R.string.error_select_payment_method
                    ),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                Toast.makeText(
                    it.context,
                    it.context.resources.getString(R.string.prompt_processing),
                    Toast.LENGTH_SHORT
                ).show()

                val params = HashMap<String, String>()
                params["userId"] = user!!.userId
                params["deviceId"] = DeviceUtils.deviceId(it.context)
                // The chosen method must carry a non-null id, or this line throws before anything
                // is queued.
                params["methodId"] = selectedMethod!!.id!!

                // Success goes to SaveMethodResponseListener with this dialog and the tapped view.
                // Failures go to MethodErrorListener.
                val saveMethodRequest = SaveMethodRequest(
                    this,
                    params,
                    "https://backend.example/payment.php?action=save_method",
                    it,
                    Request.Method.POST,
                    "https://backend.example/payment.php?action=save_method",
                    SaveMethodResponseListener(this, it), MethodErrorListener(this)
                )
                VolleyManager.getInstance(it.context)
                    .addToRequestQueue(saveMethodRequest)
            }
        }
        requireView().findViewById<TextView>(ResourceIds.cancel_action).setOnClickListener {
            dismiss()
        }

        // The method list is requested every time the view is created.
        val params = HashMap<String, String>()
        params["userId"] = user!!.userId
        params["deviceId"] = DeviceUtils.deviceId(requireView().findViewById<RecyclerView>(ResourceIds.list).context)

        val loadMethodListRequest = PostParamsRequest(
            this,
            params,
            "https://backend.example/payment.php?action=get_method",
            Request.Method.POST,
            "https://backend.example/payment.php?action=get_method",
            MethodListResponseListener(this), MethodErrorListener(this)
        )
        VolleyManager.getInstance(requireView().findViewById<RecyclerView>(ResourceIds.list).context)
            .addToRequestQueue(loadMethodListRequest)
    }
}
