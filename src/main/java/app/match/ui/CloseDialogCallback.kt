/*
 * Callback for an InformationDialog whose earn button simply dismisses it; view setup and
 * dismissal do nothing extra.
 */
package app.match.ui

import android.view.View
import app.dialogs.InformationDialog

internal class CloseDialogCallback(private val dialog: InformationDialog) :
    InformationDialog.DialogCallback {
    override fun onViewReady(view: View) {}
    /**
     * The earn button only closes this dialog.
     */
    override fun onEarnClicked() {
        dialog.dismiss()
    }

    override fun onDismiss() {}
}
