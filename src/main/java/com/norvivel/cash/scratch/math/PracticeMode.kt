/*
 * Runs a timed arithmetic quiz. onCreate reads the practice flag, fills the question list, wires
 * every button to a ButtonClickListener and starts the countdown. After that, the listener and
 * input change the shared questions, currentQuestion and score and call updateQuestionView to
 * redraw. The game ends in endGame, reached when the timer finishes or the index passes the last
 * question; it sets gameOver, stops the timer, swaps the game panel for the game-over screen and,
 * in the tournament, posts the score. Interstitial ads pause the countdown while shown and restart
 * it on close, with elapsedSeconds carrying the time already used.
 */
package com.norvivel.cash.scratch.math

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.toolbox.StringRequest
import app.network.DeviceUtils
import app.network.VolleyManager
import app.result.ResultListAdapter
import app.ads.AdsConfig
import app.model.MathQuestion
import app.model.User
import app.match.ui.ResourceIds
import app.prefs.ScratchPrefs
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.tapdaq.sdk.Tapdaq
import com.tapdaq.sdk.common.TMAdError
import com.tapdaq.sdk.listeners.TMAdListener
import com.tapdaq.sdk.listeners.TMInitListener
import java.text.NumberFormat
import java.util.Random

/**
 * Timed arithmetic game, played either as practice or as the daily tournament.
 */
class PracticeMode : AppCompatActivity() {
    /**
     * Zero-based index into questions, which ButtonClickListener advances on Enter.
     */
    var currentQuestion = 0
    /**
     * Seconds already used, updated on each tick so that a restarted countdown resumes from the
     * remaining time instead of the full limit.
     */
    private var elapsedSeconds = 0
    /**
     * Changed by ButtonClickListener on Enter, and it can go below zero in the tournament.
     */
    var score = 0
    lateinit var questions: ArrayList<MathQuestion>
    private var countDownTimer: CountDownTimer? = null
    /**
     * Stays false unless the launching intent carries a true practice extra, and false selects the
     * tournament rules.
     */
    var practiceMode = false
    private lateinit var user: User
    lateinit var questionAdapter: ResultListAdapter
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Set by endGame so that closing the game-over ad does not restart the countdown.
     */
    private var gameOver = false
    /**
     * Becomes 20 in practice, and generateQuestions stops adding once the list reaches this size.
     */
    var questionCount = 10
    /**
     * Countdown length in seconds, which is 50 in the tournament.
     */
    private var timeLimit = 50
    /**
     * Each of these view properties calls findViewById on every access rather than keeping the
     * view.
     */
    private val one: View get() = findViewById(ResourceIds.one)
    private val two: View get() = findViewById(ResourceIds.two)
    private val three: View get() = findViewById(ResourceIds.three)
    private val four: View get() = findViewById(ResourceIds.four)
    private val five: View get() = findViewById(ResourceIds.five)
    private val six: View get() = findViewById(ResourceIds.six)
    private val seven: View get() = findViewById(ResourceIds.seven)
    private val eight: View get() = findViewById(ResourceIds.eight)
    private val nine: View get() = findViewById(ResourceIds.nine)
    private val zero: View get() = findViewById(ResourceIds.zero)
    private val del: View get() = findViewById(ResourceIds.del)
    private val enter: View get() = findViewById(ResourceIds.enter)
    private val rateUs: View get() = findViewById(ResourceIds.rateUs)
    private val view_results: View get() = findViewById(ResourceIds.view_results)
    private val home: View get() = findViewById(ResourceIds.home)
    private val leaderboard: View get() = findViewById(ResourceIds.leaderboard)
    private val mGamePanel: View get() = findViewById(ResourceIds.mGamePanel)
    val gameOverScreen: View get() = findViewById(ResourceIds.gameOverScreen)
    val mResultPanel: View get() = findViewById(ResourceIds.mResultPanel)
    private val mList: RecyclerView get() = findViewById(ResourceIds.mList)
    private val mQuestionIndex: TextView get() = findViewById(ResourceIds.mQuestionIndex)
    private val mScore: TextView get() = findViewById(ResourceIds.mScore)
    private val mA: TextView get() = findViewById(ResourceIds.mA)
    private val mB: TextView get() = findViewById(ResourceIds.mB)
    private val mOperator: TextView get() = findViewById(ResourceIds.mOperator)
    private val mAnswer: TextView get() = findViewById(ResourceIds.mAnswer)
    private val totalQuestions: TextView get() = findViewById(ResourceIds.totalQuestions)
    private val mQuestionsAnswered: TextView get() = findViewById(ResourceIds.mQuestionsAnswered)
    private val mTimer: TextView get() = findViewById(ResourceIds.mTimer)
    private val mTimeLeft: TextView get() = findViewById(ResourceIds.mTimeLeft)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_practice_mode)
        ButterKnife.bind(this)
        Tapdaq.getInstance().initialize(
            this,
            resources.getString(R.string.tapdaq_app_id),
            resources.getString(R.string.tapdaq_client_key),
            AdsConfig(this),
            TapdaqInitHandler()
        )
        questions = ArrayList()
        user = ScratchPrefs.loadUser(this)

        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.setUserId(user.userId)
        // Called before the practice flag is read, so it runs in both modes, unlike the call in
        // endGame.
        saveScore()

        // Without the extra, practiceMode stays false and the tournament rules apply.
        if (intent.hasExtra("practice")) {
            practiceMode = intent.getBooleanExtra("practice", true)
        }
        if (practiceMode) {
            questionCount = 20
            timeLimit = 100
        }
        // Questions must exist before the listeners are attached, because every keypad action
        // indexes into questions.
        generateQuestions()

        one.setOnClickListener(ButtonClickListener(7, this))
        two.setOnClickListener(ButtonClickListener(8, this))
        three.setOnClickListener(ButtonClickListener(9, this))
        four.setOnClickListener(ButtonClickListener(10, this))
        five.setOnClickListener(ButtonClickListener(11, this))
        six.setOnClickListener(ButtonClickListener(12, this))
        seven.setOnClickListener(ButtonClickListener(13, this))
        eight.setOnClickListener(ButtonClickListener(14, this))
        nine.setOnClickListener(ButtonClickListener(15, this))
        zero.setOnClickListener(ButtonClickListener(0, this))
        del.setOnClickListener(ButtonClickListener(1, this))
        enter.setOnClickListener(ButtonClickListener(2, this))

        rateUs.setOnClickListener(ButtonClickListener(3, this))
        view_results.setOnClickListener(ButtonClickListener(4, this))
        home.setOnClickListener(ButtonClickListener(5, this))
        leaderboard.setOnClickListener(ButtonClickListener(6, this))

        mGamePanel.visibility = View.VISIBLE
        gameOverScreen.visibility = View.GONE
        mResultPanel.visibility = View.GONE

        // Built after generateQuestions, so the list it receives is already full.
        questionAdapter = ResultListAdapter(questions)
        mList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mList.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        mList.adapter = questionAdapter

        // In practice this only sets the unlimited-time labels and starts no timer.
        startCountdown()

        if (practiceMode) {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "game")
            params.putString("content", "practice")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
        } else {
            val params = Bundle()
            params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "game")
            params.putString("content", "dailyTournament")
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params)
        }
    }

    /**
     * Both bounds are inclusive, because nextInt(max - min + 1) yields 0 to max - min, so
     * randomInt(1, 99) gives 1 to 99.
     */
    private fun randomInt(min: Int, max: Int): Int {
        val rand = Random()
        return rand.nextInt(max - min + 1) + min
    }

    /**
     * Adds one question per call and recurses until the list holds questionCount items, returning
     * at once if it is already full.
     */
    private fun generateQuestions() {
        if(questions.size >= questionCount) {
            return
        }
        val operators = arrayOf("+", "-", "*", "/")

        var a = randomInt(1, 99)
        var b = randomInt(1, 99)
        val operator = operators[randomInt(0, 3)]

        if ("/" == operator && b==0){
            generateQuestions()
            return
        }

        // Division is made exact by rounding a down to a multiple of b, so a = 47 and b = 10 give
        // a = 40 and answer 4, and an a smaller than b becomes 0.
        if ("/" == operator && a % b != 0)
            a -= a % b
        // Multiplication keeps the second operand to a single digit from 1 to 9.
        if ("*" == operator)
            b = randomInt(1, 9)
        // Subtraction swaps the operands so the answer is never negative, so 12 - 30 becomes 30 -
        // 12 = 18.
        if ("-" == operator && a - b < 0) {
            val t = a
            a = b
            b = t
        }

        // The answer is computed after the adjustments above, so it matches the operands shown.
        val correctAnswer = when (operator) {
            "+" -> a+b
            "-" -> a-b
            "*" -> a*b
            "/" -> a/b
            else -> a+b
        }

        val mathQuestion = MathQuestion(a, b, operator)
        mathQuestion.correctAnswer = correctAnswer
        questions.add(mathQuestion)

        // Redraws after each addition, so the first question is on screen once generation ends.
        updateQuestionView()

        if (questions.size < questionCount) {
            generateQuestions()
        }
    }

    fun updateQuestionView() {
        // The position shown is the zero-based currentQuestion, counted against the questions
        // generated so far.
        mQuestionIndex.text = resources.getString(R.string.prompt_x_of_y, currentQuestion, questions.size)
        mScore.text = NumberFormat.getInstance().format(score)

        // Once currentQuestion reaches questions.size the game ends here, before the lookup below
        // would run past the end of the list.
        if (currentQuestion > 1 && currentQuestion >= questions.size) {
            endGame()
            return
        }
        val mathQuestion = questions[currentQuestion]

        mA.text = mathQuestion.firstOperand.toString()
        mB.text = mathQuestion.secondOperand.toString()
        mOperator.text = mathQuestion.operator
        // A missing or empty answer is shown as blank.
        mAnswer.text = if (!TextUtils.isEmpty(mathQuestion.userAnswer))
            mathQuestion.userAnswer
        else
            ""
        totalQuestions.text = questionCount.toString()
    }

    /**
     * Reached from the timer's onFinish, from Enter past the last question or from
     * updateQuestionView at the end of the list.
     */
    fun endGame() {
        // Set first so that the countdown cannot restart when the ad shown below closes.
        gameOver = true
        countDownTimer?.cancel()
        showInterstitialAd()
        mGamePanel.visibility = View.GONE
        gameOverScreen.visibility = View.VISIBLE
        mQuestionsAnswered.text = score.toString()

        // Only tournament scores are posted at game end.
        if (!practiceMode) {
            saveScore()
        }

        // Logged in both modes, with the mode sent as the level.
        val params = Bundle()
        params.putString("level", if (practiceMode) "practice" else "dailyTournament")
        params.putString("score", score.toString()) // Score obtained
        firebaseAnalytics.logEvent("post_score", params)
    }

    fun input(view: View) {
        // Appends the pressed digit to the current answer, so an answer of 12 and key 3 give 123,
        // and a leading zero is dropped, so 0 then 5 gives 5.
        val mathQuestion = questions[currentQuestion]
        val number = (view as TextView).text.toString().toInt()
        val userAnswer = if (!TextUtils.isEmpty(mathQuestion.userAnswer) && TextUtils.isDigitsOnly(mathQuestion.userAnswer))
            Integer.valueOf(mathQuestion.userAnswer)
        else
            0
        val newUserAnswer = (userAnswer*10) + number

        mathQuestion.userAnswer = newUserAnswer.toString()
        updateQuestionView()
    }

    /**
     * Saves score
     */
    private fun saveScore() {
        // Volley reads the form fields through getParams when it builds the POST body.
        val stringRequest = object : StringRequest(
            Request.Method.POST,
            "https://scores.example/save_score.php",
            VolleyResponseListener,
            VolleyErrorListener){
            override fun getParams(): Map<String, String> {
                val params = HashMap<String, String>()
                params["userId"] = user.userId
                params["deviceId"] = DeviceUtils.deviceId(applicationContext)
                params["score"] = score.toString()
                return params
            }
        }
        val volleyManager = VolleyManager.getInstance(this)
        // Zero retries, so a failed post is not sent again and its error only reaches
        // VolleyErrorListener.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            0,
            0,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        volleyManager.requestQueue.add(stringRequest)
    }

    /**
     * Stops the countdown while an ad is on screen and restarts it from elapsedSeconds when the ad
     * closes, and startCountdown returns early once the game is over or in practice.
     */
    private val adListener = object : TMAdListener() {
        override fun didClose() {
            startCountdown()
        }

        override fun didDisplay() {
            countDownTimer?.cancel()
        }
    }

    /**
     * Shows interstitial ad
     */
    fun showInterstitialAd() {
        // Shows the ad only when it is already loaded; otherwise it starts a load and nothing is
        // shown this time.
        if (Tapdaq.getInstance().isVideoReady(
                this,
                resources.getString(R.string.tapdaq_practice_interstitial)
            )) {
            Tapdaq.getInstance().showVideo(
                this,
                resources.getString(R.string.tapdaq_practice_interstitial),
                adListener
            )
        } else {
            Tapdaq.getInstance().loadVideo(
                this,
                resources.getString(R.string.tapdaq_practice_interstitial),
                adListener
            )
        }
    }


    /**
     * Starts counting down
     */
    private fun startCountdown() {
        if (practiceMode) {
            mTimer.text = resources.getString(R.string.prompt_unlimited_time)
            mTimeLeft.text = resources.getString(R.string.prompt_unlimited_time)
            return
        } else if (gameOver){
            return
        }
        // The duration is the remaining time, so a limit of 50 with 13 seconds used restarts at
        // 37000 ms, ticking every second.
        countDownTimer = object : CountDownTimer(((timeLimit-elapsedSeconds) * 1000).toLong(), 1000) {
            override fun onFinish() {
                endGame()
            }

            override fun onTick(millisUntilFinished: Long) {
                // millisUntilFinished is cut to whole seconds, so 37400 ms gives 37 left,
                // elapsedSeconds 13, 0 minutes and 37 seconds.
                elapsedSeconds = timeLimit-(millisUntilFinished.toInt() / 1000)
                val timeLeft = timeLimit-elapsedSeconds
                val secondsLeft = timeLeft % 60
                val minutesLeft = timeLeft / 60
                mTimer.text = resources.getString(R.string.prompt_timer, minutesLeft, secondsLeft)
                mTimeLeft.text = resources.getString(R.string.prompt_timer, minutesLeft, secondsLeft)
            }
        }.start()
    }

    /**
     * Shows Leaderboard
     */
    fun openLeaderboard() {
        // Finishes this activity, so leaving the leaderboard does not return to the game.
        startActivity(Intent(this, Leaderboard::class.java))
        finish()
    }

    inner class TapdaqInitHandler : TMInitListener() {
        /**
         * Preloads the interstitial as soon as the ad SDK finishes initialising, so a later
         * showInterstitialAd call can find it ready.
         */
        override fun didInitialise() {
            super.didInitialise()
            Tapdaq.getInstance().loadVideo(
                this@PracticeMode,
                resources.getString(R.string.tapdaq_practice_interstitial),
                adListener
            )
        }

        /**
         * A failure only reaches the superclass, and showInterstitialAd still tries to load later.
         */
        override fun didFailToInitialise(error: TMAdError?) {
            super.didFailToInitialise(error)
        }
    }
}
