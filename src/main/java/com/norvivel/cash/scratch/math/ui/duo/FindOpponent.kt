/*
 * Shows the duo opponent search screen. When the view is created, it fills the winning-amount text
 * with the duo winning amount of the user saved in ScratchPrefs.
 */
package com.norvivel.cash.scratch.math.ui.duo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.match.ui.ResourceIds
import app.model.User
import app.prefs.ScratchPrefs
import com.norvivel.cash.scratch.math.R

/**
 * A simple [Fragment] subclass.
 */
class FindOpponent : Fragment() {
    /**
     * This stays null until onViewCreated loads it.
     */
    private var user: User? = null


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_find_opponent, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        user = ScratchPrefs.loadUser(view.context)

        val winningAmount: TextView = requireView().findViewById(ResourceIds.winningAmount)
        // The safe call passes the amount, or null when no user is loaded, as the format argument
        // of the prompt string.
        winningAmount.text = resources.getString(R.string.prompt_defeat_opponent_earn_points,user?.duoWinningAmount)
    }


}
