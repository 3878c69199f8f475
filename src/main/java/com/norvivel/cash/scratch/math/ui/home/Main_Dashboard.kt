/*
 * Hosts the home dashboard. On view creation it loads the saved user, prepares a click sound and
 * gives each of four buttons a DashboardClickHandler. If no language label is stored, it forces
 * the language picker. The picker saves the locale key and label in "user_pref", applies the
 * locale and notifies the host. A rewarded video gates joining the daily tournament:
 * showRewardedVideo shows or loads it, adListener shows it once loaded, and only a close after a
 * verified reward calls joinDailyTournament. That method posts the join request through Volley.
 * The host receives navigation, reward and locale events through DashboardListener.
 */
package com.norvivel.cash.scratch.math.ui.home

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import app.home.network.DashboardErrorListener
import app.home.network.DashboardRequest
import app.home.network.PracticeResponseListener
import app.match.ui.ResourceIds
import app.model.User
import app.network.DeviceUtils
import app.network.VolleyManager
import app.prefs.ScratchPrefs
import com.android.volley.Request
import com.norvivel.cash.scratch.math.Leaderboard
import com.norvivel.cash.scratch.math.R
import com.tapdaq.sdk.Tapdaq
import com.tapdaq.sdk.common.TMAdError
import com.tapdaq.sdk.listeners.TMAdListener
import com.tapdaq.sdk.model.rewards.TDReward
import app.locale.LocaleManager
import java.util.HashMap
import java.util.Locale

/**
 * A simple [Fragment] subclass.
 */
class Main_Dashboard : Fragment() {

    private val tag: String = "MainDashboard"

    /**
     * This is public so DashboardClickHandler can reach the host. It stays null when the host does
     * not implement DashboardListener, and becomes null after detach.
     */
    var listener: DashboardListener? = null


    internal var clickCount = 0
    /**
     * onViewCreated loads this, and joinDailyTournament dereferences it with !!.
     */
    var user: User? = null


    /**
     * This is public for DashboardClickHandler. It lives across view recreation and is released in
     * onDestroy.
     */
    var mediaPlayer: MediaPlayer? = null

    // Ad callbacks only act while a rewarded video has been requested
    var isRewardedVideoRequested = false
    /**
     * didVerify sets this and didClose reads and clears it, so a reward only counts for the video
     * it came with.
     */
    private var rewardEarned = false

    // Tapdaq callbacks for the rewarded video
    private val adListener = object : TMAdListener() {
        // Closing the ad joins the daily tournament only for a requested video watched to its
        // reward. The flags are then cleared so a later close does not join again.
        override fun didClose() {
            super.didClose()
            if (isRewardedVideoRequested && rewardEarned) {
                joinDailyTournament()
            }
            isRewardedVideoRequested = false
            rewardEarned = false
        }

        // The request flag is left set here, so a later successful load would still show the
        // video.
        override fun didFailToLoad(error: TMAdError?) {
            super.didFailToLoad(error)
            if (isRewardedVideoRequested) {
                showToast(context?.resources?.getString(R.string.error_video_laod))
            }
        }

        // This completes the load path: showRewardedVideo runs again, now finds the video ready
        // and shows it.
        override fun didLoad() {
            super.didLoad()
            if (isRewardedVideoRequested) {
                showRewardedVideo()
            }
        }

        // This does not check isRewardedVideoRequested. The host hears of the reward at once,
        // while joining waits for didClose.
        override fun didVerify(reward: TDReward?) {
            super.didVerify(reward)
            rewardEarned = true
            listener?.onRewardVerified()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Unlike Tournament, a host without DashboardListener is accepted, and listener simply
        // stays null.
        if (context is DashboardListener) {
            this.listener = context
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_main__dashboard, container, false)
    }

    override fun onDestroy() {
        mediaPlayer?.release()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the host reference keeps later clicks and ad callbacks from reaching a detached
        // activity.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        user = ScratchPrefs.loadUser(view.context)

        // MediaPlayer.create returns null on failure, which is why every later use is a safe call.
        // A recreated view replaces the player of the old one, which is released first.
        mediaPlayer?.release()
        mediaPlayer = MediaPlayer.create(view.context, R.raw.click_music)
        mediaPlayer?.isLooping = false // Set looping
        mediaPlayer?.setVolume(100F, 100F)

        val playBtn: View = requireView().findViewById(ResourceIds.play_btn)
        playBtn.setOnClickListener(DashboardClickHandler(0,this))

        // Tournament btn click listener
        val tournamentBtn: TextView = requireView().findViewById(ResourceIds.tournament_btn)
        tournamentBtn.setOnClickListener(DashboardClickHandler(1,this))

        // leaderBoardBtn click listener
        val leaderBoardBtn: ImageView = requireView().findViewById(ResourceIds.leaderboard_btn)
        leaderBoardBtn.setOnClickListener(DashboardClickHandler(2,this))

        // locale selector
        val prefs = view.context.getSharedPreferences("user_pref", Context.MODE_PRIVATE)
        val locale = prefs.getString("locale_label", "")
        // A missing or empty label means no language was chosen yet, so the picker opens. The ""
        // default keeps the !! from throwing.
        if (locale!!.isEmpty()) {
            showLanguageDialog()
        } else {
            val localeTextView: TextView = requireView().findViewById(ResourceIds.mLocale)
            localeTextView.text = prefs.getString("locale_label", "")
        }

        val localeBtn: View = requireView().findViewById(ResourceIds.locale_container)
        localeBtn.setOnClickListener(DashboardClickHandler(3,this))
    }


    fun showToast(message: String?) {
        // Ad callbacks can arrive after detach, and with no context the message is dropped.
        if (this.context == null) return
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }


    fun showLanguageDialog() {
        val context = requireView().findViewById<TextView>(ResourceIds.tournament_btn).context
        val builder = AlertDialog.Builder(context)
        builder.setIcon(R.drawable.world)
        // The dialog cannot be cancelled, so it only closes once the user picks a language.
        builder.setCancelable(false)
        builder.setTitle(context.resources.getString(R.string.prompt_choose_language))


        val arrayAdapter = ArrayAdapter<String>(context, android.R.layout.select_dialog_singlechoice)
        // The visible entries come from locale_values, while the tapped index selects from
        // locale_keys and locale_display. All three arrays must share order and length; for
        // example, index 2 takes the third item of each.
        val localeValues: Array<String> = context.resources.getStringArray(R.array.locale_values)
        localeValues.forEach {
            arrayAdapter.add(it)
        }

        builder.setAdapter(arrayAdapter) { dialog: DialogInterface, index ->

            val localeTextView: TextView? = view?.findViewById(ResourceIds.mLocale)
            // If the view is gone when the user picks, nothing is stored or applied.
            if (localeTextView != null) {
                val localeKey = context.resources.getStringArray(R.array.locale_keys)[index]
                val localeLabel = context.resources.getStringArray(R.array.locale_display)[index]
                context?.getSharedPreferences("user_pref", Context.MODE_PRIVATE)
                    ?.edit()?.putString("locale", localeKey)?.apply()
                // The label, not the key, is what onViewCreated checks to decide whether to show
                // this picker again.
                context?.getSharedPreferences("user_pref", Context.MODE_PRIVATE)
                    ?.edit()?.putString("locale_label", localeLabel)?.apply()
                localeTextView.text = localeLabel
                LocaleManager.getInstance().setLocale(context, Locale(localeKey))
                dialog.dismiss()
                // The host is told only after the locale is stored and applied.
                listener?.onLocaleChanged()
            }

        }
        builder.create().show()

    }


    fun openLeaderboard() {
        startActivity(Intent(context, Leaderboard::class.java))
    }


    // Shows the rewarded video when it is ready, otherwise starts loading it
    fun showRewardedVideo() {
        // The same placement string is used for the ready check, the show and the load. adListener
        // is passed in both cases, so load and show callbacks come back to this fragment.
        if (Tapdaq.getInstance().isRewardedVideoReady(
                activity,
                context?.resources?.getString(R.string.tapdaq_watch_video_to_earn)
            )
        ) {
            Tapdaq.getInstance().showRewardedVideo(
                activity,
                context?.resources?.getString(R.string.tapdaq_watch_video_to_earn),
                adListener
            )
        } else {
            Tapdaq.getInstance().loadRewardedVideo(
                activity,
                context?.resources?.getString(R.string.tapdaq_watch_video_to_earn),
                adListener
            )
        }
    }


    /**
     * didClose calls this after a rewarded video. It needs an existing view for requireView() and
     * a loaded user for user!!.
     */
    fun joinDailyTournament() {
        val context = requireView().findViewById<TextView>(ResourceIds.tournament_btn).context
        showToast(context?.resources?.getString(R.string.prompt_processing))

        val params: MutableMap<String, String> = HashMap()
        params["userId"] = user!!.userId
        params["deviceId"] = DeviceUtils.deviceId(context)

        // Success goes to PracticeResponseListener and failure to DashboardErrorListener, each
        // built with this fragment and the context.
        val request = DashboardRequest(
            this,
            params,
            "https://quizgame.example/join_daily_tournament.php",
            context,
            Request.Method.POST,
            "https://quizgame.example/join_daily_tournament.php",
            PracticeResponseListener(this, context),
            DashboardErrorListener(this, context)
        )
        VolleyManager.getInstance(context).addToRequestQueue(request)
    }

    /**
     * The host activity implements this to receive navigation, reward and locale events, and
     * onAttach keeps it only if the host does.
     */
    interface DashboardListener {
        fun onOpenFragment(fragment: String)
        fun onRewardVerified()
        fun onLocaleChanged()
    }


}
