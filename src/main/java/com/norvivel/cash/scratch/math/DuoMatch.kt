/*
 * Runs one timed head-to-head arithmetic round: it builds a fixed list of random questions, takes
 * answers digit by digit from an on-screen keypad, and scores each submitted answer against a
 * countdown. When the last question is answered or the timer runs out, saveScore switches to the
 * game-over panel, shows an interstitial video and posts the score, time taken and room id through
 * Volley. The companion functions take the activity as an argument: fetchResult requests the room
 * outcome with a capped retry count, decideWinner compares the two rows in roomUsers, and
 * resumeTimer restarts the countdown after an ad closes. Only one of four panels is visible at a
 * time, chosen through showPanel.
 */
package com.norvivel.cash.scratch.math

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.network.DeviceUtils
import app.network.VolleyManager
import app.result.DuoLeaderboardAdapter
import app.result.ResultListAdapter
import app.ads.AdsConfig
import app.match.ui.DuoMatchDismissListener
import app.match.ui.ScoreUpdateRequest
import app.match.ui.MatchResultRequest
import app.match.ui.MatchStateListener
import app.match.ui.NoOpVolleyErrorHandler
import app.match.ui.PrintStackErrorListener
import app.match.ui.ResourceIds
import app.model.MathQuestion
import app.model.RoomUser
import app.model.User
import app.prefs.ScratchPrefs

import butterknife.ButterKnife
import butterknife.OnClick

import com.android.volley.Request

import com.norvivel.cash.scratch.math.inc.view.RateUsDialogFragment
import com.github.florent37.shapeofview.shapes.RoundRectView
import com.tapdaq.sdk.Tapdaq
import com.tapdaq.sdk.common.TMAdError
import com.tapdaq.sdk.listeners.TMAdListener
import com.tapdaq.sdk.listeners.TMInitListener

import java.text.NumberFormat
import java.util.Random

class DuoMatch : AppCompatActivity() {

    /**
     * Position of the question on screen; because it advances once per submitted answer, it also
     * serves as the answered count on the game-over screen.
     */
    private var questionIndex: Int = 0
    /**
     * Number of questions generated up front and answered before the round ends.
     */
    private var questionLimit: Int = 20
    /**
     * Round length in milliseconds; timeTaken counts up toward it so that a restarted timer only
     * runs the remainder.
     */
    private var timeLimit: Long = 60000

    /**
     * Elapsed milliseconds, updated on every tick and forced to timeLimit when the timer finishes;
     * sent with the score.
     */
    private var timeTaken: Long = 0
    /**
     * Net score: plus one per correct answer and minus one per wrong one, so it can be negative.
     */
    private var score: Int = 0
    private lateinit var questions: ArrayList<MathQuestion>

    private var timer: CountDownTimer? = null
    private var roomId: String? = null
    internal var user: User? = null

    private var questionAdapter: ResultListAdapter? = null
    internal var resultAdapter: DuoLeaderboardAdapter? = null
    internal lateinit var roomUsers: ArrayList<RoomUser>
    /**
     * Set by saveScore; it blocks startTimer from restarting the countdown and is the only
     * condition under which back navigation works.
     */
    private var gameOver: Boolean = false
    /**
     * Counts fetchResult attempts for this activity instance; once it exceeds five, the result is
     * shown without another request.
     */
    private var retryCount: Int = 0
    internal var userPrefs: ScratchPrefs? = null

    /**
     * Inclusive on both ends: randomInt(1, 99) calls nextInt(99), which gives 0..98, and shifts it
     * to 1..99.
     */
    private fun randomInt(min: Int, max: Int): Int = Random().nextInt(max - min + 1) + min

    /**
     * Drops the last digit by integer-dividing the parsed answer by 10, so "123" becomes "12"; a
     * quotient of 0 clears the answer to an empty string, so "7" becomes "" rather than "0".
     */
    @OnClick
    fun delInput() {
        val mathQuestion = questions[questionIndex]
        var current = if (!TextUtils.isEmpty(mathQuestion.userAnswer) && TextUtils.isDigitsOnly(mathQuestion.userAnswer)) mathQuestion.userAnswer.toInt() else 0
        current = (current / 10)
        mathQuestion.userAnswer = if (current == 0) "" else current.toString()
        refreshQuestionView()
    }

    /**
     * Ends the round. gameOver is set and the timer cancelled before the ad is shown, so onFinish
     * cannot call this again, and the ad's didClose, which reaches startTimer, returns without
     * restarting the countdown.
     */
    private fun saveScore() {
        gameOver = true
        timer?.cancel()

        val gameOverScreen = findViewById<RelativeLayout>(ResourceIds.gameOverScreen)
        showPanel(gameOverScreen.id)

        val mQuestionsAnswered = findViewById<TextView>(ResourceIds.mQuestionsAnswered)
        // questionIndex equals the number of answers submitted, because submitAnswer increments it
        // once per answer.
        mQuestionsAnswered.text = questionIndex.toString()

        showAd()

        // The dialog is handed to both the request and DuoMatchDismissListener rather than
        // dismissed here.
        val dialog = AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.prompt_saving_score))
                .create()
        dialog.show()
        // The user and roomId are asserted non-null, so a missing "room" extra or no stored user
        // throws at this point.
        val request = ScoreUpdateRequest(this,
                HashMap<String, String>().apply {
                    put("userId", user!!.userId.toString())
                    put("deviceId", DeviceUtils.deviceId(applicationContext))
                    put("score", score.toString())
                    put("timeTaken", timeTaken.toString())
                    put("roomId", roomId!!)
                }, "https://game.example/gameroom.php?action=update_score",
                dialog,
                Request.Method.POST,
                "https://game.example/gameroom.php?action=update_score",
                DuoMatchDismissListener(this, dialog),
                PrintStackErrorListener)
        VolleyManager.getInstance(this).addToRequestQueue(request)

    }

    /**
     * Appends one random question per call and recurses until questions.size reaches
     * questionLimit, so the single call from onCreate fills all twenty at once.
     */
    private fun generateQuestions() {
        if (questions.size >= questionLimit)
            return
        val operators = arrayOf<String>("+", "-", "*", "/")
        var a = randomInt(1, 99)
        var b = randomInt(1, 99)

        val operator = operators[randomInt(0, 3)]
        if (operator == "/" && b == 0) {
            generateQuestions()
            return
        }
        // Division is made exact by rounding a down to a multiple of b. For example, a=47 and b=10
        // give a=40 and an answer of 4, while a=5 and b=10 give a=0 and an answer of 0.
        if (operator == "/" && a % b != 0)
            a -= a % b
        // For multiplication, the second operand is redrawn from 1..9, so a product is at most
        // 99*9=891.
        if (operator == "*")
            b = randomInt(1, 9)

        // Operands are swapped so that a subtraction never goes negative, since the keypad has no
        // minus key: 12-40 becomes 40-12=28.
        if (operator == "-" && a - b < 0) {
            val t = a
            a = b
            b = t
        }
        var result =  when (operator) {
            "-" -> a - b
            "*" -> a * b
            "/" -> a / b
            else -> a + b
        }

        val mathQuestion = MathQuestion(a, b, operator)
        mathQuestion.correctAnswer = result
        questions.add(mathQuestion)
        refreshQuestionView()

        if (questions.size < questionLimit)
            generateQuestions()

    }

    /**
     * Appends the tapped digit arithmetically: "12" plus a tap on 3 gives 12*10+3=123. Because the
     * answer round-trips through Int, a leading zero vanishes, so "0" followed by 5 becomes "5".
     */
    @OnClick
    fun input(view: View) {
        val mathQuestion = questions[questionIndex]
        // Relies on each keypad button's text being a single digit.
        val number = (view as TextView).text.toString().toInt()
        var current = if (!TextUtils.isEmpty(mathQuestion.userAnswer) && TextUtils.isDigitsOnly(mathQuestion.userAnswer)) mathQuestion.userAnswer.toInt() else 0
        current = (current * 10) + number
        mathQuestion.userAnswer = current.toString()
        refreshQuestionView()
    }

    /**
     * Pauses the countdown while the ad is on screen and restarts it when the ad closes; timeTaken
     * keeps the elapsed time so no time is lost or gained.
     */
    private var adListener = object : TMAdListener() {
        override fun didClose() {
            resumeTimer(this@DuoMatch)
        }

        override fun didDisplay() {
            timer?.cancel()
        }
    }

    /**
     * Preloads the interstitial as soon as the SDK is ready, so that a later showAd call can
     * display it at once.
     */
    private inner class TapdaqInitListener : TMInitListener() {
        override fun didFailToInitialise(error: TMAdError) {
            super.didFailToInitialise(error)
        }

        override fun didInitialise() {
            super.didInitialise()
            Tapdaq.getInstance().loadVideo(this@DuoMatch, resources.getString(R.string.tapdaq_practice_interstitial), adListener)
        }
    }

    /**
     * If no video is loaded yet, this call only starts loading one and nothing is shown; a later
     * call may then find it ready.
     */
    private fun showAd() {
        if (Tapdaq.getInstance().isVideoReady(this, resources.getString(R.string.tapdaq_practice_interstitial)))
            Tapdaq.getInstance().showVideo(this, resources.getString(R.string.tapdaq_practice_interstitial), adListener)
        else
            Tapdaq.getInstance().loadVideo(this, resources.getString(R.string.tapdaq_practice_interstitial), adListener)
    }

    /**
     * Counts down only the remaining time at a 50 ms tick. For example, after 15000 ms have
     * elapsed, a restart runs for 45000 ms.
     */
    private fun startTimer() {
        if (gameOver)
            return
        timer = object : CountDownTimer(timeLimit - timeTaken, 50) {
            override fun onFinish() {
                timeTaken = timeLimit
                saveScore()
            }

            override fun onTick(millisUntilFinished: Long) {
                // With timeLimit 60000 and millisUntilFinished 45500, timeTaken becomes 14500 and
                // secondsLeft 45, shown as 0 minutes and 45 seconds on both labels.
                timeTaken = timeLimit - millisUntilFinished
                val secondsLeft = ((timeLimit - timeTaken) / 1000).toInt()
                val seconds = secondsLeft % 60
                val minutes = secondsLeft / 60

                val mTimer = findViewById<TextView>(ResourceIds.mTimer)
                mTimer.text = resources.getString(R.string.prompt_timer, minutes, seconds)

                val mTimeLeft = findViewById<TextView>(ResourceIds.mTimeLeft)
                mTimeLeft.text = resources.getString(R.string.prompt_timer, minutes, seconds)
            }

        }.start()
    }

    /**
     * Back presses are swallowed while the round is running.
     */
    override fun onBackPressed() {
        if (gameOver)
            super.onBackPressed()
    }

    /**
     * Order matters here: questions must exist before generateQuestions fills it, and
     * generateQuestions calls refreshQuestionView, which needs the layout set beforehand.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_duo_match)
        ButterKnife.bind(this)

        Tapdaq.getInstance().initialize(this, resources.getString(R.string.tapdaq_app_id), resources.getString(R.string.tapdaq_client_key), AdsConfig(this), TapdaqInitListener())

        retryCount = 0
        questions = arrayListOf()
        user = ScratchPrefs.loadUser(this)
        roomUsers = arrayListOf()
        resultAdapter = DuoLeaderboardAdapter(roomUsers)

        val mLeaderboardList = findViewById<RecyclerView>(ResourceIds.mLeaderboardList)
        mLeaderboardList.adapter = resultAdapter

        userPrefs = ScratchPrefs(this)
        // Without the "room" extra, roomId stays null.
        if (intent.hasExtra("room"))
            roomId = intent.getStringExtra("room")

        generateQuestions()

        val gamePanel = findViewById<RelativeLayout>(ResourceIds.mGamePanel)
        showPanel(gamePanel.id)

        // The adapter wraps the same list instance, so the answers typed during the round show up
        // when it is refreshed.
        questionAdapter = ResultListAdapter(questions)

        val mList = findViewById<RecyclerView>(ResourceIds.mList)
        mList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mList.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        mList.adapter = questionAdapter
        startTimer()

        /* Input: Start */
        val one = findViewById<TextView>(ResourceIds.one)
        // All ten digit buttons route to input, which reads the digit from the button's own text.
        one.setOnClickListener {
            input(it)
        }
        val two = findViewById<TextView>(ResourceIds.two)
        two.setOnClickListener {
            input(it)
        }
        val three = findViewById<TextView>(ResourceIds.three)
        three.setOnClickListener {
            input(it)
        }
        val four = findViewById<TextView>(ResourceIds.four)
        four.setOnClickListener {
            input(it)
        }
        val five = findViewById<TextView>(ResourceIds.five)
        five.setOnClickListener {
            input(it)
        }
        val six = findViewById<TextView>(ResourceIds.six)
        six.setOnClickListener {
            input(it)
        }
        val seven = findViewById<TextView>(ResourceIds.seven)
        seven.setOnClickListener {
            input(it)
        }
        val eight = findViewById<TextView>(ResourceIds.eight)
        eight.setOnClickListener {
            input(it)
        }
        val nine = findViewById<TextView>(ResourceIds.nine)
        nine.setOnClickListener {
            input(it)
        }
        val zero = findViewById<TextView>(ResourceIds.zero)
        zero.setOnClickListener {
            input(it)
        }
        val del = findViewById<TextView>(ResourceIds.del)
        // Del removes the last typed digit of the current answer.
        del.setOnClickListener {
            delInput()
        }
        val enter = findViewById<TextView>(ResourceIds.enter)
        enter.setOnClickListener {
            // Enter scores the current answer and moves to the next question.
            submitAnswer()
        }
        /* Input: End */

        /* Rate Us: Start */
        val rateUs = findViewById<ImageView>(ResourceIds.rateUs)
        rateUs.setOnClickListener {
            RateUsDialogFragment().apply {
                arguments = Bundle()
            }.show(supportFragmentManager, "fragment_rate_us")
        }
        /* Rate Us: End */

        /* Result Panel: Start */
        val viewResults = findViewById<TextView>(ResourceIds.view_results)
        // Refreshes the adapter on open so the results list reflects every answer given during the
        // round.
        viewResults.setOnClickListener {
            val mResultPanel = findViewById<NestedScrollView>(ResourceIds.mResultPanel)
            showPanel(mResultPanel.id)
            questionAdapter!!.notifyDataSetChanged()
            showAd()
        }
        val home = findViewById<ImageView>(ResourceIds.home)
        // Requests the ad, then leaves for MainActivity and finishes this screen, so back does not
        // return to the finished round.
        home.setOnClickListener {
            showAd()
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
        val leaderBoard = findViewById<ImageView>(ResourceIds.leaderboard)
        // Shows the leaderboard panel and refreshes the adapter that wraps roomUsers.
        leaderBoard.setOnClickListener {
            val mLeaderboardPanel = findViewById<NestedScrollView>(ResourceIds.mLeaderboardPanel)
            showPanel(mLeaderboardPanel.id)
            resultAdapter!!.notifyDataSetChanged()
            showAd()
        }
        val playAgain = findViewById<TextView>(ResourceIds.play_again)
        // Starts a new match search and closes this finished match.
        playAgain.setOnClickListener {
            startActivity(Intent(this, FindOpponent::class.java))
            finish()
        }
        /* Result Panel: End */
    }

    override fun onStart() {
        super.onStart()

    }


    /**
     * Does nothing until at least one digit has been typed for the current question.
     */
    @OnClick
    fun submitAnswer() {
        val mathQuestion = questions[questionIndex]
        if (TextUtils.isEmpty(mathQuestion.userAnswer))
            return

        if (gameOver) {
            saveScore()
            return
        }

        // A wrong answer costs a point, so three right answers and five wrong ones give -2.
        if (mathQuestion.correctAnswer == mathQuestion.userAnswer.toInt())
            score++
        else if (mathQuestion.correctAnswer != mathQuestion.userAnswer.toInt())
            score--
        questionIndex++
        if (questionIndex >= questionLimit)
            saveScore()
        else
            refreshQuestionView()
    }

    /**
     * The header and score update on every call, even when questionIndex has moved past the list.
     */
    private fun refreshQuestionView() {
        val mQuestionIndex = findViewById<TextView>(ResourceIds.mQuestionIndex)

        mQuestionIndex.text = resources.getString(R.string.prompt_x_of_y, questionIndex, questions.size)

        val mScore = findViewById<TextView>(ResourceIds.mScore)
        mScore.text = NumberFormat.getInstance().format(score.toLong())


        // Guards the read below: it stops when the index reaches questions.size, for example after
        // the last answer.
        if (questions.size <= questionIndex) return
        val mathQuestion = questions[questionIndex]

        val mA = findViewById<TextView>(ResourceIds.mA)
        mA.text = "" + mathQuestion.firstOperand.toString()

        val mB = findViewById<TextView>(ResourceIds.mB)
        mB.text = "" + mathQuestion.secondOperand.toString()

        val mOperator = findViewById<TextView>(ResourceIds.mOperator)
        mOperator.text = mathQuestion.operator

        val mAnswer = findViewById<TextView>(ResourceIds.mAnswer)
        mAnswer.text = if (!TextUtils.isEmpty(mathQuestion.userAnswer)) mathQuestion.userAnswer else ""
    }

    /**
     * Panels are matched by view id, so passing any other id hides all four.
     */
    private fun showPanel(id: Int) {
        val mLeaderboardPanel = findViewById<NestedScrollView>(ResourceIds.mLeaderboardPanel)
        val mGamePanel = findViewById<RelativeLayout>(ResourceIds.mGamePanel)
        val gameOverScreen = findViewById<RelativeLayout>(ResourceIds.gameOverScreen)
        val mResultPanel = findViewById<NestedScrollView>(ResourceIds.mResultPanel)


        val panels = arrayOf<View>(mLeaderboardPanel, mGamePanel, gameOverScreen, mResultPanel)
        for (i in panels.indices) {
            val panel = panels[i]
            if (panel.id == id)
                panel.visibility = View.VISIBLE
            else
                panel.visibility = View.GONE
        }
    }

    /**
     * Applies the same colour to the border and the text and sets the win or loss emoji as the
     * start drawable.
     */
    private fun showResult(successFlag: Boolean) {

        var color: Int
        var drawable: Drawable
        var text: String
        if (successFlag) {
            color = resources.getColor(R.color.colorSuccess)
            drawable = resources.getDrawable(R.drawable.ic_emoji_win)
            text = resources.getString(R.string.prompt_you_win)
        } else {
            color = resources.getColor(R.color.colorDanger)
            drawable = resources.getDrawable(R.drawable.ic_emoji_loss)
            text = resources.getString(R.string.prompt_you_loss)
        }


        // Game Over
        val mResultTextContainer = findViewById<RoundRectView>(ResourceIds.mResultTextContainer)
        mResultTextContainer.setBorderColor(color)
        val mResultText = findViewById<TextView>(ResourceIds.mResultText)
        mResultText.setTextColor(color)
        mResultText.text = text
        mResultText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null)
        // Game Over
    }

    companion object {
        @JvmStatic
        fun fetchResult(game: DuoMatch) {
            // Calls one to six each increment the count and send a request; the seventh call finds
            // six and shows a win instead.
            if (game.retryCount > 5) {
                game.showResult(true)
                return
            }
            game.retryCount = game.retryCount + 1

            val params = HashMap<String, String>().apply {
                // Unlike saveScore, userId is put in directly without toString.
                put("userId", game.user!!.userId)
                put("deviceId", DeviceUtils.deviceId(game.applicationContext))
                put("roomId", game.roomId!!)
            }
            // The loading dialog is handed to MatchStateListener together with the activity.
            val dialog = AlertDialog.Builder(game)
                    .setMessage(game.resources.getString(R.string.prompt_loading_result))
                    .create()
            dialog.show()
            val request = MatchResultRequest(game,
                    params, "https://game.example/gameroom.php?action=get_result",
                    dialog,
                    Request.Method.POST,
                    "https://game.example/gameroom.php?action=get_result",
                    MatchStateListener(game, dialog),
                    NoOpVolleyErrorHandler)
            VolleyManager.getInstance(game).addToRequestQueue(request)
        }

        /**
         * Used by the ad listener's didClose; startTimer itself ignores the call once the game is
         * over.
         */
        @JvmStatic
        fun resumeTimer(game: DuoMatch) {
            game.startTimer()
        }

        /**
         * Picks the player's row from roomUsers by matching userId and treats any other row as the
         * opponent; if there are more than two rows, the last non-matching one wins that slot. A
         * side with no row keeps its RoomUser("") placeholder.
         */
        @JvmStatic
        fun decideWinner(game: DuoMatch) {
            var result = RoomUser("")
            var opponentResult = RoomUser("")
            for (i in 0 until game.roomUsers.size) {
                if (game.roomUsers[i].userId == game.user!!.userId)
                    result = game.roomUsers[i]
                else
                    opponentResult = game.roomUsers[i]
            }

            // A higher score wins outright. On a tie, the lower timeTaken wins, and so does an
            // opponent timeTaken of exactly 0f: with 7 points each, 41.2 against 38.0 is a loss,
            // while 41.2 against 0 is a win.
            val success = if (result.score > opponentResult.score) true else if (result.score == opponentResult.score) result.timeTaken < opponentResult.timeTaken || opponentResult.timeTaken == 0f else false
            game.showResult(success)
        }
    }
}
