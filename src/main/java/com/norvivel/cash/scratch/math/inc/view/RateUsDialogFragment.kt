/*
 * Shows the rate-us layout as a dialog. The view is inflated in onCreateView, and onViewCreated
 * makes the window background transparent once the dialog exists, so only the layout's own drawing
 * is visible.
 */
package com.norvivel.cash.scratch.math.inc.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import butterknife.ButterKnife
import com.norvivel.cash.scratch.math.R

class RateUsDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_dialog_rate_us, container)

        ButterKnife.bind(this, view)

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws if the fragment is used without a dialog, such as when it is added as a plain
        // fragment.
        dialog!!.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
