/*
 * Shows the monthly tournament screen and lets the user act on its task items. Once the view
 * exists, it loads the saved user and makes the leaderboard button open Leaderboard in monthly
 * mode. It then queues a details request on the shared Volley queue, with TournamentDetailListener
 * built from this fragment and ErrorLogListener for failures. itemListener logs each tapped task
 * to Firebase Analytics, then either opens the task's action as a URL or asks the host, through
 * FragmentListener, to open a named fragment. It reads state that is set in onViewCreated, so it
 * must not fire before then.
 */
package com.norvivel.cash.scratch.math.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.match.ui.ResourceIds
import app.model.TournamentTask
import app.model.User
import app.network.DeviceUtils
import app.network.VolleyManager
import app.prefs.ScratchPrefs
import app.result.TaskListAdapter
import app.tournament.ErrorLogListener
import app.tournament.TournamentDetailListener
import app.tournament.TournamentRequest
import com.android.volley.Request
import com.norvivel.cash.scratch.math.Leaderboard
import com.norvivel.cash.scratch.math.R
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import java.util.HashMap

class Tournament : Fragment() {

    interface FragmentListener {
        fun onOpenFragment(fragment: String)
    }

    private lateinit var user: User
    private var listener: FragmentListener? = null
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    internal lateinit var mContext: Context
    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement FragmentListener, or this cast throws
        // ClassCastException as soon as the fragment attaches.
        this.listener = context as FragmentListener?
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_tournament, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // After destruction, the "fragment" branch of itemListener reaches a null listener and
        // does nothing.
        this.listener = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // mContext and firebaseAnalytics are lateinit, so itemListener and the request below
        // depend on these lines running first.
        this.mContext = view.context
        this.firebaseAnalytics = Firebase.analytics
        user = ScratchPrefs.loadUser(view.context)

        val leaderboardBtn: MaterialButton = requireView().findViewById(ResourceIds.leaderboard_btn)
        leaderboardBtn.setOnClickListener {
            val intent = Intent(mContext, Leaderboard::class.java)
            // Main_Dashboard.openLeaderboard starts the same activity without this extra.
            intent.putExtra("monthly", true)
            startActivity(intent)
        }

        // Get tournament request
        val params: MutableMap<String, String> = HashMap()
        // The userId, deviceId and ver entries make up the request parameters, and userId comes
        // from the user loaded above.
        params["userId"] = user.userId
        params["deviceId"] = DeviceUtils.deviceId(mContext)
        params["ver"] = 28.toString()

        // TournamentDetailListener is built with this fragment, while ErrorLogListener is
        // referenced as an object rather than constructed.
        val request: TournamentRequest = TournamentRequest(
            this,
            params,
            "https://quizgame.example/tournament.php?action=details",
            Request.Method.POST,
            "https://quizgame.example/tournament.php?action=details",
            TournamentDetailListener(this),
            ErrorLogListener
        )
        VolleyManager.getInstance(mContext).addToRequestQueue(request)
    }

    // Handles clicks on tournament instruction items
    internal val itemListener: TaskListAdapter.OnTaskClickListener =
        object : TaskListAdapter.OnTaskClickListener {
            override fun onTaskClick(item: TournamentTask) {
                // Log the selected item to Firebase Analytics
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT) {
                    param(
                        FirebaseAnalytics.Param.CONTENT_TYPE,
                        "monthlyTournamentIntruction"
                    )
                    // A task with null text throws NullPointerException here, before its action
                    // runs.
                    param(FirebaseAnalytics.Param.ITEM_NAME, item.text!!)

                }
                // actionType selects the action. Any value other than "url" or "fragment",
                // including null, only logs the tap.
                when (item.actionType) {

                    "url" -> {
                        val uri = Uri.parse(item.action)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        // These flags start the viewer in a new document task that is not kept in
                        // the back stack once the user leaves it.
                        intent.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_MULTIPLE_TASK or Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                        )
                        startActivity(intent)
                    }
                    "fragment" -> listener?.onOpenFragment(item.action ?: return)
                }
            }
        }


}
