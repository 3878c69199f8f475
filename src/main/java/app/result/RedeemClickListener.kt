/*
 * Forwards a row click to the adapter's listener with the holder's current redeem option.
 */
package app.result

import android.view.View

class RedeemClickListener(private val adapter: RedeemAdapter, private val holder: RedeemAdapter.RedeemHolder) : View.OnClickListener {

    override fun onClick(view: View?) {
        adapter.listener.onRedeemClick(holder.redeem)
    }

}
