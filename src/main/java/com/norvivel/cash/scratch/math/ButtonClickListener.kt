/*
 * Turns a click on a game button into an action on the shared PracticeMode activity, using the
 * index fixed at construction. Digit indices go to input. Delete and Enter edit and score the
 * current question directly through the activity's questions, currentQuestion and score, then call
 * updateQuestionView to redraw. The remaining indices drive the game-over buttons, so the activity
 * must have built its questions before any keypad click.
 */
package com.norvivel.cash.scratch.math

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.norvivel.cash.scratch.math.inc.view.RateUsDialogFragment

/**
 * Click handler for the keypad and game-over buttons of [PracticeMode]; [index] selects the action.
 */
class ButtonClickListener(
    private val index: Int,
    private val mode: PracticeMode
): View.OnClickListener {

    override fun onClick(view: View?) {
        when(index) {
            1 -> {
                val mathQuestion = mode.questions[mode.currentQuestion]
                val userAnswer = if (!TextUtils.isEmpty(mathQuestion.userAnswer) && TextUtils.isDigitsOnly(mathQuestion.userAnswer))
                    Integer.valueOf(mathQuestion.userAnswer)
                else
                    0
                // Integer division drops the last digit, so 123 becomes 12, and 7 becomes 0, which
                // is stored as an empty answer.
                val newUserAnswer = userAnswer / 10

                mathQuestion.userAnswer = if (newUserAnswer == 0) "" else newUserAnswer.toString()
                mode.updateQuestionView()
            }
            2 -> {
                val mathQuestion = mode.questions[mode.currentQuestion]
                // An empty answer is ignored, so Enter never moves on without input.
                if (TextUtils.isEmpty(mathQuestion.userAnswer)) {
                    return
                } else {
                    val correctAnswer = mathQuestion.correctAnswer
                    val answer = mathQuestion.userAnswer!!.toInt()
                    // A correct answer adds one point, while a wrong one subtracts one only in the
                    // tournament, so practice scores never fall.
                    if (correctAnswer == answer) {
                        mode.score++
                    } else {
                        if (correctAnswer != answer) {
                            if (!mode.practiceMode) {
                                mode.score--
                            }
                        }
                    }
                    // Once the index equals the number of questions, updateQuestionView ends the
                    // game itself, and the check below catches only an index one beyond that.
                    mode.currentQuestion++

                    if(mode.currentQuestion > mode.questionCount) {
                        mode.endGame()
                        return
                    }

                    mode.updateQuestionView()
                }
            }
            3 -> {
                val fragmentManager = mode.supportFragmentManager
                val dialogFragment = RateUsDialogFragment()
                dialogFragment.arguments = Bundle()
                dialogFragment.show(fragmentManager, "fragment_rate_us")
            }
            4 -> {
                mode.mResultPanel.visibility = View.VISIBLE
                mode.gameOverScreen.visibility = View.GONE
                mode.questionAdapter.notifyDataSetChanged()
                mode.showInterstitialAd()
            }
            5 -> {
                mode.showInterstitialAd()
                val intent = Intent(mode, MainActivity::class.java)
                mode.startActivity(intent)
                mode.finish()
            }
            6 -> mode.openLeaderboard()
            // The digit is read from the pressed view's text, so these indices only mark a button
            // as a digit key.
            7,8,9,10,11,12,13,14,15,0 -> mode.input(view!!)
            else -> throw NullPointerException()
        }
    }
}
