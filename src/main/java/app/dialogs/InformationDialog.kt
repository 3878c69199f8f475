/*
 * Shows an information dialog with an HTML title and description, an icon, an OK button, an earn
 * button and a banner ad. Callers set the fields and the callback before showing it. onViewCreated
 * replaces any unset colours and the icon with defaults, fills the views, hands the view to
 * onViewReady, then loads the ad. onDestroy reports onDismiss and drops the callback.
 */
package app.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.match.ui.ResourceIds
import com.norvivel.cash.scratch.math.R
import com.github.florent37.shapeofview.shapes.RoundRectView
import com.google.android.material.button.MaterialButton
import com.tapdaq.sdk.TMBannerAdView
import com.tapdaq.sdk.common.TMBannerAdSizes
import com.tapdaq.sdk.listeners.TMAdListener

class InformationDialog : DialogFragment() {
    var callback: DialogCallback? = null

    var title: String? = ""
    var description: String? = ""

    /**
     * Null means colorPrimary, because onViewCreated fills in nulls before the !! reads below.
     */
    var borderColor: Int? = null
    var titleColor: Int? = null
    var buttonColor: Int? = null

    var icon: Drawable? = null

    /**
     * Null or empty text gives null, which leaves the TextView blank. API 24 and later use compact
     * mode, and older releases use the one-argument parse.
     */
    fun toSpanned(html: String?): Spanned? {
        if (html == null || html.isEmpty()) {
            return null
        }

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT)
        else
            Html.fromHtml(html)
    }

    fun setBorderColor(color: Int) {
        borderColor = color
    }

    fun setButtonColor(color: Int) {
        buttonColor = color
    }

    fun setTitleColor(color: Int) {
        titleColor = color
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_information, container)
    }

    override fun onDestroy() {
        // This fires however the dialog goes away, not only from the OK button. Clearing the field
        // stops the dialog from holding on to the caller.
        callback?.onDismiss()
        callback = null

        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.attributes?.dimAmount = 0.8f
        // dimAmount was changed on the existing attributes object, and assigning that object back
        // makes the window apply it.
        dialog?.window?.attributes = dialog?.window?.attributes
        // Sets full width with content height, done in onStart once the dialog window exists.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        if (icon == null)
            icon = resources.getDrawable(R.drawable.ic_currency_diamond, null)

        if(borderColor == null)
            borderColor = resources.getColor(R.color.colorPrimary, null)

        if(titleColor == null)
            titleColor = resources.getColor(R.color.colorPrimary, null)

        if(buttonColor == null)
            buttonColor = resources.getColor(R.color.colorPrimary, null)

        requireView().findViewById<TextView>(ResourceIds.mTitle).text = toSpanned(title)
        requireView().findViewById<TextView>(ResourceIds.mTitle).setTextColor(titleColor!!)
        requireView().findViewById<TextView>(ResourceIds.mDescription).text = toSpanned(description)
        requireView().findViewById<ImageView>(ResourceIds.mIcon).setImageDrawable(icon)

        (view as RoundRectView).setBorderColor(borderColor!!)
        // The line above needs the layout root to be a RoundRectView, or the cast throws. Tinting
        // the background drawable colours the OK button.
        requireView().findViewById<MaterialButton>(ResourceIds.okBtn).background.setTint(buttonColor!!)

        requireView().findViewById<MaterialButton>(ResourceIds.okBtn).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<MaterialButton>(ResourceIds.earnBtn).setOnClickListener {
            callback?.onEarnClicked()
        }

        // Runs after every view is filled, so the caller sees the final content, and before the
        // banner load starts.
        callback?.onViewReady(view)

        requireView().findViewById<TMBannerAdView>(ResourceIds.adBanner).load(activity, TMBannerAdSizes.SMART, adListener)
    }

    private val adListener = object: TMAdListener() {

    }

    /**
     * onViewReady runs once per view creation, onEarnClicked on every earn tap, and onDismiss once
     * per destroy.
     */
    interface DialogCallback {
        fun onEarnClicked()
        fun onDismiss()
        fun onViewReady(view: View)
    }
}
