package app.dialogs

import c.c.b.k_2

object NoOpResponseListener : k_2.b<String> {
    override fun a(response: String?) {
        //DO NOTHING
    }
}
