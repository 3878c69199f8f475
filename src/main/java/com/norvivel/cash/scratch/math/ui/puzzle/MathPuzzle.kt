/*
 * Shows the user's current math level and total level count, and lets the user either open the
 * level list or start playing. Both come from ScratchPrefs once the view exists. Two buttons share
 * ButtonClickListener, which uses a kind code to choose the action. Kind 0 asks the host to open
 * "math_level", and kind 1 logs an analytics event and reports the saved current level. The host
 * activity receives these calls only if it implements PuzzleListener; otherwise listener stays
 * null and the host is not called.
 */
package com.norvivel.cash.scratch.math.ui.puzzle

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.norvivel.cash.scratch.math.MainActivity
import com.norvivel.cash.scratch.math.R
import app.prefs.ScratchPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

/**
 * The fragment that shows the current and total math puzzle level and lets the user start playing.
 */
class MathPuzzle : Fragment() {
    lateinit var firebaseAnalytics: FirebaseAnalytics
    lateinit var preferences: ScratchPrefs
    private lateinit var context: Context
    private var listener: PuzzleListener? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement PuzzleListener is accepted, and listener then stays null.
        if (context is PuzzleListener) {
            listener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_math_puzzle, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // The listener is cleared so that a detached fragment does not call into an activity it no
        // longer belongs to.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        context = view.context
        firebaseAnalytics = Firebase.analytics
        preferences = ScratchPrefs(view.context)
        requireView().findViewById<TextView>(R.id.levelBtn).setOnClickListener(ButtonClickListener(
            0, this
        ))
        requireView().findViewById<TextView>(R.id.startBtn).setOnClickListener(ButtonClickListener(
            1, this
        ))
        requireView().findViewById<TextView>(R.id.currentLevel).text =
            preferences.user.currentMathLevel
        requireView().findViewById<TextView>(R.id.totalLevel).text =
            context.resources.getString(R.string.y_levels, preferences.user.totalMathQuestions)
    }

    /**
     * kind 0 is the level button and kind 1 is the start button. owner must be a MathPuzzle,
     * otherwise the cast throws ClassCastException.
     */
    class ButtonClickListener(private val kind: Int, private val owner: Any) : View.OnClickListener {
        override fun onClick(view: View) {
            when (kind) {
                0 -> {
                    val listener = (owner as MathPuzzle).listener
                    if (listener != null) {
                        // The host's fragment change is prepared first and only then opened, and
                        // only when a listener is present.
                        MainActivity.prepareFragmentChange()
                        listener.onOpenFragment("math_level")
                    }
                }
                1 -> {
                    // A null level throws at !! and a non-numeric one throws NumberFormatException
                    // before anything is logged.
                    val level: Int =
                        (owner as MathPuzzle).preferences.user.currentMathLevel!!.toInt()
                    val bundle = Bundle()
                    bundle.putString("content_type", "game")
                    bundle.putString("item_name", "mathRiddle")
                    // The event is logged whether or not a listener is attached.
                    owner.firebaseAnalytics.logEvent(
                        FirebaseAnalytics.Event.SELECT_CONTENT,
                        bundle
                    )
                    owner.listener?.onLevelSelected(level)
                }
            }
        }
    }

    /**
     * Listener API for sending user events from this Fragment.
     */
    interface PuzzleListener {
        /**
         * Called when the user starts playing at the given level.
         *
         * @param level the level to start.
         */
        fun onLevelSelected(level: Int)
        fun onOpenFragment(name: String)
    }
}
