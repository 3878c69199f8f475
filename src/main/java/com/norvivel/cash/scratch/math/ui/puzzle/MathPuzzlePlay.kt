/*
 * Runs one level of a math riddle game. It posts the level, user id and device id to a question
 * endpoint. Digit taps build up answerInput, and enter compares it with the loaded question's
 * answer. A wrong answer shows a message for a few seconds. A right one swaps the game panel for
 * the correct-answer panel, shows a rating dialog or video ad, and may post a save request. Hints
 * come in order from the question's hint list and are counted down by hintsLeft. A rewarded video
 * can unlock a hint, with the playWhenLoaded flag deciding whether a pending video plays once
 * loaded.
 */
package com.norvivel.cash.scratch.math.ui.puzzle

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.match.ui.ResourceIds
import app.network.DeviceUtils
import app.network.VolleyManager
import app.dialogs.InformationDialog
import app.model.MathRiddleQuestion
import app.model.User
import app.prefs.ScratchPrefs

import c.a.a.a.a.h0.hint.AnswerPanelAnimator
import c.a.a.a.a.h0.hint.BannerAdListener
import c.a.a.a.a.h0.hint.ConnectionErrorListener
import c.a.a.a.a.h0.hint.FeedbackListener
import c.a.a.a.a.h0.hint.HideWrongAnswerRunnable
import c.a.a.a.a.h0.hint.HintDialogController
import c.a.a.a.a.h0.hint.InterstitialAdListener
import c.a.a.a.a.h0.hint.NoOpErrorListener
import c.a.a.a.a.h0.hint.PuzzleLoadListener
import c.a.a.a.a.h0.hint.RewardListener
import c.a.a.a.a.h0.hint.SaveLevelRequest
import c.a.a.a.a.h0.hint.LoadQuestionRequest
import com.android.volley.Request
import com.codemybrainsout.ratingdialog.RatingDialog
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase

import com.norvivel.cash.scratch.math.R
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.tapdaq.sdk.Tapdaq
import com.tapdaq.sdk.common.TMAdError
import com.tapdaq.sdk.listeners.TMAdListener

class MathPuzzlePlay : Fragment() {

    /**
     * Callbacks the host must provide; the next-level button calls onLevelSelected with level + 1.
     */
    interface LevelNavigator {
        fun onExit()
        fun onLevelSelected(level: Int)
    }

    private val logTag = "MathPuzzlePlayLog"

    /**
     * Level being played, read from ARG_LEVEL in onCreate; stays 1 when the fragment has no
     * arguments.
     */
    internal var level: Int = 1
    /**
     * Count of hints still hidden for currentQuestion; zeroed for each new view and decremented in
     * showHint. Hints used is derived as the hint list size minus this value.
     */
    internal var hintsLeft: Int = 0
    private lateinit var firebaseAnalytics: FirebaseAnalytics

    internal var currentQuestion: MathRiddleQuestion? = null
    /**
     * Digits typed so far, kept as text so it can be matched against the answer string and put
     * into the question.
     */
    private var answerInput: String = ""
    internal var navigator: LevelNavigator? = null
    /**
     * Cost shown in the hint dialog description through R.string.hint_cost_description.
     */
    internal var hintCost: Int = 10
    /**
     * Set when the player asks for the hint video before it is ready; adListener's didLoad then
     * plays it, and didDisplay or didFailToLoad clears it.
     */
    private var playWhenLoaded: Boolean = false

    internal lateinit var user: User

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host context must implement LevelNavigator, or this cast throws ClassCastException
        // on attach.
        navigator = context as LevelNavigator
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Bundle.getInt returns 0 when the key is absent from a non-null bundle.
            level = it.getInt(ARG_LEVEL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_math_puzzle_play, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared on detach; every call goes through navigator?, so later taps reach no host.
        navigator = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        firebaseAnalytics = Firebase.analytics

        user = ScratchPrefs.loadUser(view.context)

        // button click listener
        view.findViewById<TextView>(ResourceIds.one).setOnClickListener { appendDigit("1") }
        view.findViewById<TextView>(ResourceIds.two).setOnClickListener { appendDigit("2") }
        view.findViewById<TextView>(ResourceIds.three).setOnClickListener { appendDigit("3") }
        view.findViewById<TextView>(ResourceIds.four).setOnClickListener { appendDigit("4") }
        view.findViewById<TextView>(ResourceIds.five).setOnClickListener { appendDigit("5") }
        view.findViewById<TextView>(ResourceIds.six).setOnClickListener { appendDigit("6") }
        view.findViewById<TextView>(ResourceIds.seven).setOnClickListener { appendDigit("7") }
        view.findViewById<TextView>(ResourceIds.eight).setOnClickListener { appendDigit("8") }
        view.findViewById<TextView>(ResourceIds.nine).setOnClickListener { appendDigit("9") }
        view.findViewById<TextView>(ResourceIds.zero).setOnClickListener { appendDigit("0") }
        view.findViewById<ImageView>(ResourceIds.mDeleteBtn).setOnClickListener {
            if (answerInput.isNotEmpty()) {
                // Drops the last typed digit; on empty input nothing happens, so substring never
                // gets a negative end.
                answerInput = answerInput.substring(0, answerInput.length - 1)
                refreshAnswerView()
            }
        }
        view.findViewById<LinearLayout>(ResourceIds.enter).setOnClickListener { checkAnswer() }
        view.findViewById<MaterialButton>(ResourceIds.nextLevelBtn).setOnClickListener { navigator?.onLevelSelected(level + 1) }
        view.findViewById<RelativeLayout>(ResourceIds.mHintBtn).setOnClickListener {
            // Taps arriving while no context is attached are ignored.
            val context = context ?: return@setOnClickListener
            if (hintsLeft <= 0){
                Toast.makeText(context, context.resources.getString(R.string.prompt_all_hint_used), Toast.LENGTH_SHORT).show()
            } else {
                // Reloads the user from prefs before the dialog opens, replacing the copy read in
                // onViewCreated.
                user = ScratchPrefs.loadUser(context)
                val informationDialog = InformationDialog()
                informationDialog.title  = context.resources.getString(R.string.hint_title)
                informationDialog.description = context.resources.getString(R.string.hint_cost_description, hintCost)
                informationDialog.icon = ContextCompat.getDrawable(context, R.drawable.ic_lightbulb_outline_black)!!
                informationDialog.setButtonColor(ContextCompat.getColor(context, R.color.colorDanger))
                informationDialog.setTitleColor(ContextCompat.getColor(context, R.color.colorDark))
                informationDialog.setBorderColor(ContextCompat.getColor(context, R.color.colorDark))
                informationDialog.callback = HintDialogController(this, context, informationDialog)
                informationDialog.show(childFragmentManager, "hintDialog")
            }

        }

        // reset the panels for a new question
        context?.let {
            // Each new view starts on the game panel, with loading text in the question, the
            // answer prompt and no hint or wrong-answer message.
            val correctAnswerPanel = view.findViewById<LinearLayout>(ResourceIds.correctAnswerPanel)
            correctAnswerPanel.visibility = View.GONE
            val mGamePanel = view.findViewById<LinearLayout>(ResourceIds.mGamePanel)
            mGamePanel.visibility = View.VISIBLE
            val mQuestion = view.findViewById<TextView>(ResourceIds.mQuestion)
            mQuestion.text = it.resources.getString(R.string.loading)
            answerInput = ""
            val answer = view.findViewById<TextView>(ResourceIds.answer)
            answer.text = it.resources.getString(R.string.prompt_answer)
            val wrongAnswerText = view.findViewById<TextView>(ResourceIds.wrongAnswerText)
            wrongAnswerText.visibility = View.GONE
            val hintText = view.findViewById<TextView>(ResourceIds.hintText)
            hintText.visibility = View.GONE
            // With hintsLeft at 0, the hint button only shows the all-hints-used toast until the
            // count is raised again.
            hintsLeft = 0

        // Preloads the "default" video that checkAnswer shows on every third level, then the
        // rewarded hint video.
        Tapdaq.getInstance().loadVideo(getActivity(), "default", BannerAdListener())
        loadHintVideo()

        val bundle = Bundle()
        bundle.putString("level", level.toString())
        bundle.putString("level_name", "mathRiddle")
        firebaseAnalytics.logEvent("level_start", bundle)

        // request for the question
        val params: MutableMap<String, String> = HashMap()
        params["level"] = level.toString()
        params["userId"] = user.userId
        params["deviceId"] = DeviceUtils.deviceId(requireContext())
        val request = LoadQuestionRequest(this, params, "https://api.example/MathQuestion.php?action=get",
            context, Request.Method.POST, "https://api.example/MathQuestion.php?action=get", PuzzleLoadListener(this, it), ConnectionErrorListener(this, it))
            VolleyManager.getInstance(context!!).addToRequestQueue(request)

        }
    }

    private fun appendDigit(num: String) {
        // Keypad taps before a question is set are ignored, so there is nothing to compare or
        // substitute yet.
        if (currentQuestion == null) {
            return
        }

        answerInput += num
        refreshAnswerView()
    }

    private fun checkAnswer() {
        val context = context ?: return
        val question = currentQuestion ?: return

        // Exact, case-sensitive string match: with answer "8", typed "08" counts as wrong.
        if (!question.answer.equals(answerInput, false)) {
            val wrongAnswerText = view!!.findViewById<TextView>(ResourceIds.wrongAnswerText)
            wrongAnswerText.visibility = View.VISIBLE
            // The runnable, given this fragment, runs 3 × 1000 = 3000 ms later on a Handler bound
            // to the clicking thread's looper.
            Handler().postDelayed(HideWrongAnswerRunnable(this), 1000L * 3)
            return
        }

        // change the background
        val colorAnimation = ValueAnimator.ofArgb(
            ContextCompat.getColor(context, R.color.colorWhite),
            ContextCompat.getColor(context, R.color.colorDark)
        )
        colorAnimation.duration = 500 // milliseconds
        colorAnimation.addUpdateListener(AnswerPanelAnimator(this))
        // hide and show the correct panel
        val mGamePanel = view!!.findViewById<LinearLayout>(ResourceIds.mGamePanel)
        mGamePanel.visibility = View.GONE
        val correctAnswerPanel = view!!.findViewById<LinearLayout>(ResourceIds.correctAnswerPanel)
        correctAnswerPanel.visibility = View.VISIBLE
        colorAnimation.start()

        // rating prompt, or a video ad on every third level
        if (level % 3 != 0) {
            val feedbackBuilder = RatingDialog.Builder(context)
            feedbackBuilder.icon(ContextCompat.getDrawable(requireContext(), R.drawable.ic_stars_black_24dp))
            feedbackBuilder.session(6)
            feedbackBuilder.threshold(3.0f)
            feedbackBuilder.title(getString(R.string.prompt_how_was_your_experience))
            feedbackBuilder.titleTextColor(R.color.black)
            feedbackBuilder.ratingBarColor(R.color.colorGemDark)
            feedbackBuilder.playstoreUrl("market://details?id=${requireContext().packageName}")
            feedbackBuilder.onRatingBarFormSumbit(FeedbackListener(this, context))

            val feedbackDialog = feedbackBuilder.build()
            feedbackDialog.show()
        } else {
            if (Tapdaq.getInstance().isVideoReady(getActivity(), "default")) {
                Tapdaq.getInstance().showVideo(getActivity(), "default", InterstitialAdListener())
            } else {
                Tapdaq.getInstance().loadVideo(getActivity(), "default", BannerAdListener())
            }
        }

        // Progress is saved only when the solved level equals the user's current math level parsed
        // as an integer; replaying an earlier level neither logs level_end nor sends a request.
        if (this.user.currentMathLevel!!.toInt() == level) {
            val bundle = Bundle()
            bundle.putString("level", level.toString())
            bundle.putString("level_name", "mathRiddle")
            firebaseAnalytics.logEvent("level_end", bundle)

            val params: MutableMap<String, String> = HashMap()
            params["questionId"] = level.toString()
            params["userId"] = user.userId
            params["deviceId"] = DeviceUtils.deviceId(context)
            // Hints used is the hint list size minus hintsLeft: with 3 hints and 1 left, "2" is
            // sent.
            params["hintUsed"] = (question.hint!!.size - hintsLeft).toString()
            val request = SaveLevelRequest(this, params, "https://api.example/MathQuestion.php?action=save",
                context, Request.Method.POST, "https://api.example/MathQuestion.php?action=save", RewardListener(this, context), NoOpErrorListener)
            VolleyManager.getInstance(context).addToRequestQueue(request)
        }
    }

    private fun loadHintVideo() {
        val context = context ?: return
        // Loads the rewarded video for the placement named in
        // R.string.tapdaq_show_hint_rewarded_video, reporting to adListener.
        Tapdaq.getInstance().loadRewardedVideo(activity, context.resources.getString(R.string.tapdaq_show_hint_rewarded_video), adListener)
    }

    internal fun showHint() {
        val question = currentQuestion ?: return
        if (hintsLeft <= 0) return

        // Hints come in list order: with 3 hints, hintsLeft 3 gives index 0, then 1, then 2; at 0
        // the method has already returned, so the index stays inside the list.
        val hintId = question.hint!!.size - this.hintsLeft
        val hintText = view!!.findViewById<TextView>(ResourceIds.hintText)
        hintText.visibility = View.VISIBLE
        hintText.text = question.hint!![hintId]
        val wrongAnswerText = view!!.findViewById<TextView>(ResourceIds.wrongAnswerText)
        // Hides the wrong-answer message so the hint stands alone.
        wrongAnswerText.visibility = View.GONE
        hintsLeft--
        val hintCount = view!!.findViewById<TextView>(ResourceIds.hintCount)
        hintCount.text = hintsLeft.toString()
    }

    //region video
    private val adListener: TMAdListener = object: TMAdListener() {
        // Closing the rewarded video reveals the next hint; showHint returns early when there is
        // no question or no hint left.
        override fun didClose() {
            super.didClose()
            showHint()
        }

        override fun didLoad() {
            super.didLoad()
            if (playWhenLoaded) {
                showHintVideo()
            }
        }

        override fun didFailToLoad(error: TMAdError?) {
            super.didFailToLoad(error)
            if (playWhenLoaded && context != null) {
                Toast.makeText(context, requireContext().resources.getString(R.string.error_video_laod), Toast.LENGTH_SHORT).show()
            }
            // The request ends with the failure: a later preload stays silent.
            playWhenLoaded = false
        }

        override fun didDisplay() {
            super.didDisplay()
            // The requested video has now played, so a later preload must not start it again.
            playWhenLoaded = false
        }
    }

    internal fun showHintVideo() {
        val context = context ?: return
        // A ready video plays at once; otherwise the flag plus the reload let didLoad play it when
        // loading finishes.
        if (Tapdaq.getInstance().isRewardedVideoReady(activity, context.resources.getString(R.string.tapdaq_show_hint_rewarded_video))) {
            Tapdaq.getInstance().showRewardedVideo(activity, context.resources.getString(R.string.tapdaq_show_hint_rewarded_video), adListener)
        } else {
            // show the video as soon as it has loaded
            playWhenLoaded = true
            Toast.makeText(context, context.resources.getString(R.string.loading_video), Toast.LENGTH_SHORT).show()
            loadHintVideo()
        }
    }
    //endregion

    internal fun refreshAnswerView() {
        val context = context ?: return

        val mQuestion = view!!.findViewById<TextView>(ResourceIds.mQuestion)
        mQuestion.text = currentQuestion?.question
        // Every "?" in the question is replaced by the typed digits, e.g. "12 + ? = 20" with "8"
        // shows "12 + 8 = 20"; with no input the plain question stays.
        if (currentQuestion?.question!!.indexOf("?") >= 0 && answerInput.isNotEmpty()) {
            val mQuestion = view!!.findViewById<TextView>(ResourceIds.mQuestion)
            mQuestion.text = currentQuestion?.question?.replace("?", answerInput)
        }
        val answer = view!!.findViewById<TextView>(ResourceIds.answer)
        // Empty input shows the prompt text rather than a blank answer field.
        if (answerInput.isEmpty()) {
            answer.text = context.resources.getString(R.string.prompt_answer)
        } else {
            answer.text = answerInput
        }
        val hintCount = view!!.findViewById<TextView>(ResourceIds.hintCount)
        // The hint counter is refreshed with the answer, so callers don't need to update it
        // separately.
        hintCount.text = hintsLeft.toString()
    }

    companion object {
        /**
         * Bundle key read by onCreate to set level.
         */
        private const val ARG_LEVEL = "level"
    }
}
