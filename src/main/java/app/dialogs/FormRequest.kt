package app.dialogs

import c.c.b.k_2
import c.c.b.n.l_2

class FormRequest(
    val params: HashMap<String, String>,
    requestUrl: String,
    method: Int, url: String, b1: k_2.b<Any?>, a1: k_2.a
) : l_2(method, url, b1, a1) {
    override fun j(): MutableMap<String, String> {
        return params
    }
}
