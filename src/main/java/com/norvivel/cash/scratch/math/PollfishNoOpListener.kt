package com.norvivel.cash.scratch.math

object PollfishNoOpListener : c.k.f.d {
    override fun a(info: c.k.c.a?) {

    }

}
