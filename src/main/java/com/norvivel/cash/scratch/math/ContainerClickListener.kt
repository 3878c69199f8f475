/*
 * Routes taps on the two header counters to MainActivity's info dialogs, picking the dialog by the
 * index fixed at construction.
 */
package com.norvivel.cash.scratch.math

import android.view.View

class ContainerClickListener(private val index: Int, private val activity: MainActivity) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> MainActivity.showDiamondInfo(activity)
            1 -> MainActivity.showGemInfo(activity)
            else -> {
                throw NullPointerException()
            }
        }
    }

}
