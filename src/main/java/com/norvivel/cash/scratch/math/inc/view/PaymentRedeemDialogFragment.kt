/*
 * Lists payment redeem options in a dialog and posts a redeem request for the one the user taps.
 * onCreateView binds the RecyclerView, loads the stored user and attaches an adapter to an empty
 * list. onViewCreated then requests the options through PaymentRequest, passing this fragment to
 * RedeemListResponseListener and PaymentErrorListener. A tap is refused when the amount exceeds
 * the balance of the user loaded at creation. Otherwise the item is marked, the adapter refreshed
 * and the save request sent. The server's message is shown, and the dialog closes only on status
 * 200.
 */
package com.norvivel.cash.scratch.math.inc.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.norvivel.cash.scratch.math.R
import app.network.DeviceUtils
import app.network.VolleyManager
import app.result.RedeemAdapter
import app.model.PaymentRedeem
import app.model.User
import app.prefs.ScratchPrefs
import app.dialogs.PaymentErrorListener
import app.dialogs.RedeemListResponseListener
import app.dialogs.PaymentRequest
import org.json.JSONException
import org.json.JSONObject

class PaymentRedeemDialogFragment : DialogFragment(), RedeemAdapter.OnRedeemClickListener {

    /**
     * Bound by ButterKnife.bind in onCreateView, so it is usable only after that call.
     */
    @BindView(R.id.list) lateinit var list : RecyclerView

    private lateinit var user: User
    internal lateinit var items: ArrayList<PaymentRedeem>
    internal lateinit var adapter: RedeemAdapter
    private lateinit var selectedItem: PaymentRedeem

    override fun onRedeemClick(item: PaymentRedeem?) {
        if (item == null) return
        // Checked before any state changes, so a refused tap leaves the selection as it was.
        if (item.amount > user.currentBalance) {
            showToast(list.context.resources.getString(R.string.error_insufficient_balance))
            return
        }
        // Clears every flag so only one item is marked; the toggle below then always sets the
        // tapped item to true.
        items.forEach {
            it.selected = false
        }
        selectedItem = item
        item.selected = !item.selected
        adapter.notifyDataSetChanged()
        showToast(list.context.resources.getString(R.string.prompt_processing))

        val url = "https://api.example/payment.php?action=save_redeem"
        val params = HashMap<String, String>()
        params["userId"] = user.userId
        params["deviceId"] = DeviceUtils.deviceId(list.context)
        // Throws if the selected item has no id.
        params["paymentId"] = selectedItem.id!!
        params["amount"] = selectedItem.amount.toString()

        val request = object : StringRequest(Request.Method.POST, url,
            Response.Listener<String> {
                try {
                    val json = JSONObject(it)
                    showToast(json.getString("msg"))
                    // Any other status shows the message and keeps the dialog open; a malformed
                    // body is only logged.
                    if (json.getInt("status") == 200) dismiss()
                } catch (e: JSONException) { e.printStackTrace() }
            },
            PaymentErrorListener(this)
        ) {
            // Sends the form fields as the POST body.
            override fun getParams(): Map<String, String>? { return params }
        }
        VolleyManager.getInstance(list.context).addToRequestQueue(request)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_dialog_payment_redeem, container)

        ButterKnife.bind(this, view)

        // Loaded once per view creation, so balance checks use this snapshot, not a value
        // refreshed after a redeem.
        user = ScratchPrefs.loadUser(view.context)
        items = ArrayList()
        adapter = RedeemAdapter(items, this)
        list.adapter = adapter

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        showToast(list.resources.getString(R.string.loading))

        val url = "https://api.example/payment.php?action=get_redeem"
        val params = HashMap<String, String>()
        params["userId"] = user.userId
        params["deviceId"] = DeviceUtils.deviceId(list.context)
        // Requests the redeem options for this user and device; PaymentRequest receives the URL
        // twice.
        VolleyManager.getInstance(list.context).addToRequestQueue(PaymentRequest(this, params, url
            , Request.Method.POST, url, RedeemListResponseListener(this), PaymentErrorListener(this)))

    }

    fun showToast(msg: String) {
        Toast.makeText(list.context, msg, Toast.LENGTH_SHORT).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
