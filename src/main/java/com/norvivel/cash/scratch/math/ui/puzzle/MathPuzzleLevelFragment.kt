/*
 * Lists math puzzle levels in a grid, or in a single column when columnCount is 1 or less. The
 * level count and current level come from the saved user and are passed to MathLevelAdapter
 * together with the listener. The host activity must implement LevelSelectListener, or onAttach
 * throws.
 */
package com.norvivel.cash.scratch.math.ui.puzzle

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvivel.cash.scratch.math.R
import app.prefs.ScratchPrefs
import app.result.MathLevelAdapter

/**
 * A fragment representing a list of Items.
 * Activities containing this fragment MUST implement the
 * [MathPuzzleLevelFragment.LevelSelectListener] interface.
 */
class MathPuzzleLevelFragment : Fragment() {
    /**
     * This stays 5 unless arguments are present. If they are present but lack the key, getInt
     * returns 0, so the list becomes linear.
     */
    private var columnCount = 5
    var listener: LevelSelectListener? = null
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment fails fast here rather than running without a receiver for level
        // selections.
        listener = if (context is LevelSelectListener) {
            context
        } else {
            throw RuntimeException(
                context.toString()
                        + " must implement OnListFragmentInteractionListener"
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            columnCount = it.getInt(ARG_COLUMN_COUNT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_math_puzzle_level_list, container, false)
        // Set the adapter
        if (view is RecyclerView) {
            val context = view.context
            val user = ScratchPrefs.loadUser(context)
            view.layoutManager = if (columnCount <= 1) {
                LinearLayoutManager(view.context)
            } else {
                GridLayoutManager(view.context, columnCount)
            }
            // Both values are stored as strings. A null value throws at !!, and a non-numeric one
            // throws NumberFormatException.
            val levelCount: Int = user.totalMathQuestions!!.toInt()
            val level: Int = user.currentMathLevel!!.toInt()
            // The adapter keeps the listener value passed here, so setting the field to null in
            // onDetach does not change what the adapter holds.
            view.adapter = MathLevelAdapter(levelCount, level, listener)
        }
        return view
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface LevelSelectListener {
        fun onLevelSelected(currentLevel: Int)
    }

    companion object {
        const val ARG_COLUMN_COUNT = "column-count"
    }
}
