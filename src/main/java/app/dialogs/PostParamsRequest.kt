package app.dialogs

import c.c.b.k_2
import c.c.b.n.l_2

class PostParamsRequest(
    payoutDialog: PaymentMethodDialog,
    val params: HashMap<String, String>,
    s: String,
    method: Int,
    url: String,
    b1: k_2.b<Any?>,
    a2: k_2.a
) : l_2(method, url, b1, a2) {
    override fun j(): MutableMap<String, String> {
        return params
    }

}
