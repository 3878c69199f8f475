package com.norvivel.cash.scratch.math

import android.view.View

class ContainerClickListener(private val index: Int, private val activity: Any) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> MainActivity.showDiamondInfo(activity as MainActivity)
            1 -> MainActivity.showGemInfo(activity as MainActivity)
            else -> {
                throw NullPointerException()
            }
        }
    }

}
