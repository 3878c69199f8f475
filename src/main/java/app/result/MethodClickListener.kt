/*
 * Forwards a row click to the adapter's listener, passing the holder's current payment method.
 */
package app.result

import android.view.View

class MethodClickListener(private val adapter: PaymentMethodAdapter, private val holder: PaymentMethodAdapter.MethodHolder) : View.OnClickListener {

    override fun onClick(view: View?) {
        adapter.listener.onMethodClick(holder.method)
    }

}
