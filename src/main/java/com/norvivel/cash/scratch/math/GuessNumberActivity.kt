/*
 * Runs a guess-the-number screen. A button asks the backend for a secret number, and a twelve-key
 * keypad builds a guess of up to six digits, shown with '?' placeholders. A log shows entries
 * newest first. Helper listener classes receive this activity and work through its internal fields
 * and public methods. Tapdaq is initialised in onCreate, and once ready it preloads the
 * interstitial that showInterstitialAd plays.
 */
package com.norvivel.cash.scratch.math

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import app.network.VolleyManager
import app.ads.AdsConfig
import app.model.User
import app.match.ui.GuessNumberGenerateListener
import app.match.ui.GuessNumberGenerateRequest
import app.match.ui.IgnoredVolleyErrorListener
import app.prefs.ScratchPrefs
import com.tapdaq.sdk.Tapdaq
import com.tapdaq.sdk.common.TMAdError
import com.tapdaq.sdk.listeners.TMAdListener
import com.tapdaq.sdk.listeners.TMInitListener

class GuessNumberActivity : AppCompatActivity() {

    internal var user: User? = null

    private var numberView: TextView? = null
    internal var logView: TextView? = null

    /**
     * Starts as six placeholders. After each updateNumberView it is always six characters long:
     * the digits followed by '?'.
     */
    internal var guessDigits: String = "??????"

    internal var retryCount = 0

    private var calculator: LinearLayout? = null
    private var generateButton: TextView? = null

    /**
     * Shows exactly one of the two views, either the keypad or the generate button.
     */
    fun setInputVisible(visible: Boolean) {
        if (visible) {
            generateButton!!.visibility = View.GONE
            calculator!!.visibility = View.VISIBLE
        } else {
            generateButton!!.visibility = View.VISIBLE
            calculator!!.visibility = View.GONE
        }
    }

    var logText: String? = null

    /**
     * Each entry is placed at the top. Logging "a" and then "b" gives "b\na\n".
     */
    fun appendLog(log: String) {
        if (logText == null) logText = ""
        logText = "$log\n$logText"
        logView!!.text = logText
    }

    /**
     * Placeholders are stripped before counting, so "12????" becomes "12", then "123", and is
     * shown as "123???". A seventh digit is dropped and the view is not refreshed.
     */
    fun appendDigit(value: String) {
        guessDigits = guessDigits.replace("?", "")
        if (guessDigits.length >= 6) return
        guessDigits += value
        updateNumberView()
    }

    fun showToast(text: String) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * If the video is not ready, it is only loaded here, and the load result arrives in
     * adListener.didLoad.
     */
    fun showInterstitialAd() {
        if (Tapdaq.getInstance().isVideoReady(this, resources.getString(R.string.tapdaq_guess_number_interstitial))) {
            Tapdaq.getInstance().showVideo(this, resources.getString(R.string.tapdaq_guess_number_interstitial), adListener)
        } else {
            Tapdaq.getInstance().loadVideo(this, resources.getString(R.string.tapdaq_guess_number_interstitial), adListener)
        }
    }

    private var adAttempts = 0
    /**
     * A finished load shows the ad only when adAttempts is above 3. A displayed ad resets the
     * counter to 0.
     */
    private val adListener: TMAdListener = object : TMAdListener() {
        override fun didLoad() {
            if (adAttempts > 3) {
                showInterstitialAd()
            }
        }

        override fun didDisplay() {
            adAttempts = 0
        }
    }

    inner class TapdaqInitListener : TMInitListener() {
        override fun didInitialise() {
            super.didInitialise()
            // The video is preloaded once initialisation succeeds, so a later showInterstitialAd
            // can find it ready.
            Tapdaq.getInstance().loadVideo(this@GuessNumberActivity, resources.getString(R.string.tapdaq_guess_number_interstitial), adListener)
        }

        override fun didFailToInitialise(error: TMAdError) {
            super.didFailToInitialise(error)
        }
    }

    /**
     * Pads the digits back to six characters, so "45" is shown as "45????".
     */
    fun updateNumberView() {
        guessDigits = guessDigits.replace("?", "")
        for (i in guessDigits.length until 6) {
            guessDigits += "?"
        }
        numberView!!.text = guessDigits
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guess_number)

        numberView = findViewById(R.id.number_view)
        calculator = findViewById(R.id.calculator)
        generateButton = findViewById(R.id.generateNumber)
        logView = findViewById(R.id.log)

        // Each tap logs a line and posts to the backend. The result goes to
        // GuessNumberGenerateListener, and any error goes to IgnoredVolleyErrorListener.
        generateButton?.setOnClickListener {
            appendLog(getString(R.string.prompt_generating_secret_number))
            val request = GuessNumberGenerateRequest(
                this,
                "https://backend.example/guess_code.php",
                Request.Method.POST,
                "https://backend.example/guess_code.php",
                GuessNumberGenerateListener(this),
                IgnoredVolleyErrorListener
            )
            VolleyManager.getInstance(this).addToRequestQueue(request)
        }

        // Loaded after the listener is set but before any tap can run, so the callbacks can read
        // user.
        user = ScratchPrefs.loadUser(this)

        Tapdaq.getInstance().initialize(
            this,
            resources.getString(R.string.tapdaq_app_id),
            resources.getString(R.string.tapdaq_client_key),
            AdsConfig(this),
            TapdaqInitListener()
        )

        // Each key passes the integer shown and this activity to KeypadClickListener. The integer
        // is not the digit on the key; for example, zero passes 3.
        findViewById<View>(R.id.zero).setOnClickListener(KeypadClickListener(3, this))
        findViewById<View>(R.id.one).setOnClickListener(KeypadClickListener(4, this))
        findViewById<View>(R.id.two).setOnClickListener(KeypadClickListener(5, this))
        findViewById<View>(R.id.three).setOnClickListener(KeypadClickListener(6, this))
        findViewById<View>(R.id.four).setOnClickListener(KeypadClickListener(7, this))
        findViewById<View>(R.id.five).setOnClickListener(KeypadClickListener(8, this))
        findViewById<View>(R.id.six).setOnClickListener(KeypadClickListener(9, this))
        findViewById<View>(R.id.seven).setOnClickListener(KeypadClickListener(10, this))
        findViewById<View>(R.id.eight).setOnClickListener(KeypadClickListener(11, this))
        findViewById<View>(R.id.nine).setOnClickListener(KeypadClickListener(0, this))
        findViewById<View>(R.id.del).setOnClickListener(KeypadClickListener(1, this))
        findViewById<View>(R.id.enter).setOnClickListener(KeypadClickListener(2, this))
    }

}
