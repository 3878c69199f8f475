/*
 * Routes each dashboard button click by the fixed id given at construction. Id 0 plays the click
 * sound and asks the host for "home_fragment". Id 1 plays the sound and shows an InformationDialog
 * describing the daily tournament. Id 2 opens the leaderboard, and id 3 opens the language picker.
 * Main_Dashboard creates one handler per button and exposes mediaPlayer, listener and those
 * methods so this class can use them.
 */
package com.norvivel.cash.scratch.math.ui.home

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.dialogs.InformationDialog
import app.home.network.DashboardButtonBinder
import app.match.ui.ResourceIds
import com.norvivel.cash.scratch.math.R

/**
 * id must be 0 to 3, because onClick throws NullPointerException for any other value.
 */
class DashboardClickHandler(private val id:Int,private val fragment : Main_Dashboard) : View.OnClickListener{

    override fun onClick(v: View?) {
        when (id) {
            // Play button
            0 -> {
                // Play the click sound
                fragment.mediaPlayer?.start()

                // listener is null before attach and after detach, so a click then only plays the
                // sound.
                fragment.listener?.onOpenFragment("home_fragment")
            }
            // Tournament button
            1 -> {
                // Play the click sound
                fragment.mediaPlayer?.start()

                // The context comes from the tournament button, so requireView() throws if the
                // fragment has no view.
                val context = fragment.requireView().findViewById<TextView>(ResourceIds.tournament_btn).context
                // Dialog contains tournament's detail
                InformationDialog().apply {
                    this.borderColor = ContextCompat.getColor(context, R.color.colorAccentDark)
                    this.icon = context.getDrawable(R.drawable.ic_leaderboard)!!
                    this.title = context.resources.getString(R.string.prompt_daily_tournament)
                    this.titleColor = ContextCompat.getColor(context, R.color.colorAccentDark)
                    this.description = context.resources.getString(R.string.prompt_daily_tournament_desc)
                    this.buttonColor = ContextCompat.getColor(context, R.color.colorSuccess)

                    // DashboardButtonBinder receives both the dashboard fragment and the dialog it
                    // serves as callback for.
                    this.callback =
                        DashboardButtonBinder(
                            fragment,
                            this
                        )

                }.show(fragment.childFragmentManager, "tournamentDialog")
            }
            // Leaderboard button
            2 -> fragment.openLeaderboard()

            // Language selector
            3 -> fragment.showLanguageDialog()
            else -> throw NullPointerException()
        }
    }
}
