/*
 * Shows a prize wheel in a dialog that credits diamonds to the stored user and reports each spin
 * to the server. The first spin of the stored count is free, and later spins need a rewarded video
 * watched until its reward is verified. The ad listener and showRewardAd share the rewardPending
 * and rewardEarned flags. A spin animates to a random angle, maps the final angle to a slot in
 * PRIZE_VALUES, saves ticket, count and date, sends the request, then notifies SpinListener.
 * onViewCreated must run before any spin because it creates the MediaPlayer.
 */
package com.norvivel.cash.scratch.math.inc.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.android.volley.Request
import com.norvivel.cash.scratch.math.R
import app.network.DeviceUtils
import app.network.VolleyManager
import app.prefs.ScratchPrefs
import app.dialogs.FormRequest
import app.dialogs.NoOpResponseListener
import app.dialogs.SilentErrorListener
import app.match.ui.ResourceIds
import com.google.gson.Gson
import com.tapdaq.sdk.Tapdaq
import com.tapdaq.sdk.common.TMAdError
import com.tapdaq.sdk.listeners.TMAdListener
import com.tapdaq.sdk.model.rewards.TDReward
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random

class DiamondWheel : DialogFragment() {
    /**
     * Set when the user asked for a video that was not ready, so didLoad shows it as soon as it
     * arrives; didDisplay clears it.
     */
    var rewardPending: Boolean = false
    /**
     * Set only by didVerify and consumed by didClose, so closing a video without a valid reward
     * gives no spin.
     */
    private var rewardEarned = false

    var spinCount = 0

    /**
     * End angle of the last animation, always 3600 to 3959 after a spin; only its value mod 360
     * carries into the next spin.
     */
    var currentRotation = 0

    var startRotation = 0

    companion object {
        /**
         * Prize for each slot: index i pays for normalized angles from (2i+1)*18 up to (2i+3)*18
         * degrees.
         */
        val PRIZE_VALUES = arrayOf(9, 3, 5, 0, 6, 4, 1, 8, 10, 2)

        val RANDOM = Random()

        /**
         * 360 / 10 / 2 = 18 degrees, half of one slot.
         */
        val HALF_SLOT_DEGREES = 360f / PRIZE_VALUES.size / 2
    }

    lateinit var mediaPlayer: MediaPlayer // Declare a MediaPlayer object

    var spinListener: SpinListener? = null

    /**
     * Looked up on every access through requireView, so these throw if used before onViewCreated
     * or after the view is destroyed.
     */
    private val spin_again: TextView get() = requireView().findViewById(ResourceIds.spin_again)
    private val freeSpin: View get() = requireView().findViewById(ResourceIds.freeSpin)
    private val wheel: ImageView get() = requireView().findViewById(ResourceIds.wheel)

    val maxSpins = 10

    private val adListener = object : TMAdListener() {
        override fun didDisplay() {
            super.didDisplay()
            rewardPending = false
        }

        override fun didVerify(reward: TDReward?) {
            rewardEarned = reward?.isValid == true
        }

        // Only a video watched to its reward spins the wheel.
        override fun didClose() {
            if (rewardEarned) spinWheel()
            // Reset so the next close needs a fresh verification.
            rewardEarned = false
        }

        override fun didLoad() {
            super.didLoad()
            if (rewardPending) {
                // Shows the video the user already asked for, instead of waiting for another tap.
                showRewardAd()
            }
        }

        override fun didFailToLoad(adError: TMAdError?) {
            super.didFailToLoad(adError)
            context?.let { context ->
                if (rewardPending) {
                    // Only warns when the user is waiting on this video; background preload
                    // failures stay silent.
                    Toast.makeText(context, context.resources?.getString(R.string.error_video_laod), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun loadRewardedVideo() {
        val tapdaq = Tapdaq.getInstance()
        tapdaq.loadRewardedVideo(
            activity, spin_again.context.resources.getString(R.string.tapdaq_spin_again_rewarded_video), adListener
        )
    }

    fun showRewardAd() {
        val tapdaq = Tapdaq.getInstance()
        if (tapdaq.isRewardedVideoReady(activity, spin_again.context.resources.getString(R.string.tapdaq_spin_again_rewarded_video))) {
            tapdaq.showRewardedVideo(
                activity, spin_again.context.resources.getString(R.string.tapdaq_spin_again_rewarded_video), adListener
            )
        } else {
            // Not ready yet: tell the user, mark the request pending and load, so didLoad can show
            // it.
            Toast.makeText(context, context?.resources?.getString(R.string.loading_video), Toast.LENGTH_SHORT).show()
            rewardPending = true
            loadRewardedVideo()
        }
    }

    fun spinWheel() {
        // Re-reads the stored count so the cap holds across dialog instances.
        spinCount = ScratchPrefs(freeSpin.context).spinCount
        if (spinCount >= maxSpins) return
        // Starts from where the wheel visually stopped, so it does not jump back to zero.
        startRotation = currentRotation % 360

        // Ten full turns plus 0 to 359 degrees; for example nextInt giving 100 ends at 3700.
        currentRotation = 3600 + RANDOM.nextInt(360)

        val animation = RotateAnimation(
            startRotation.toFloat(),
            currentRotation.toFloat(),
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        ).apply {
            duration = 5000L
            fillAfter = true
            interpolator = DecelerateInterpolator()

            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    mediaPlayer.start()
                }

                override fun onAnimationEnd(animation: Animation) {
                    // Trace: 3700 gives phase 100 and normalized 260; 260 lies in 13*18=234 up to
                    // 15*18=270, so index 6 pays PRIZE_VALUES[6] = 1.
                    val phase = currentRotation % 360
                    var index = 0
                    val normalized = 360 - phase
                    var prize = -1
                    // Find the slot whose angular range contains the final angle
                    do {
                        if (normalized >= (index * 2 + 1) * HALF_SLOT_DEGREES && normalized < HALF_SLOT_DEGREES * (index * 2 + 3)) {
                            prize = PRIZE_VALUES[index]
                        }
                        index++
                    } while (prize == -1 && index < PRIZE_VALUES.size)

                    // normalized runs 1 to 360, so 1 to 17 matches no range; this is the wrapped
                    // part of the last slot, and the fallback 2 equals PRIZE_VALUES[9].
                    if (prize == -1) prize = 2

                    // Adds the prize to the loaded user and rewrites the whole user JSON under
                    // "user".
                    ScratchPrefs.loadUser(spin_again.context).apply {
                        ticket += prize.toLong()

                        spin_again.context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit()
                            .putString("user", Gson().toJson(this)).apply()
                    }

                    // Paused and rewound, not stopped, so the next spin can start it again.
                    mediaPlayer.pause()
                    mediaPlayer.seekTo(0)
                    // The in-memory count is incremented and saved as "countSpin" before
                    // updateSpinButton re-reads it through ScratchPrefs.
                    spinCount += 1
                    // Records today's date as "coinDate".
                    spin_again.context.getSharedPreferences("user_pref", Context.MODE_PRIVATE).edit()
                        .putString("coinDate", SimpleDateFormat("dd-MMM-yyyy").format(Calendar.getInstance().time)).apply()

                    val prefs = ScratchPrefs(spin_again.context)
                    prefs.prefs.edit().putInt("countSpin", spinCount).apply()
                    updateSpinButton()

                    // Reports this spin's prize and the new count for the stored user and this
                    // device.
                    val params = hashMapOf<String, String>()
                    val user = ScratchPrefs.loadUser(spin_again.context)
                    params["userId"] = user.userId
                    params["deviceId"] = DeviceUtils.deviceId(spin_again.context)
                    params["ticket"] = prize.toString()
                    params["count"] = spinCount.toString()

                    val request = FormRequest(params, "https://api.example/daily_login.php",
                        Request.Method.POST, "https://api.example/daily_login.php", NoOpResponseListener, SilentErrorListener)
                    VolleyManager.getInstance(spin_again.context).addToRequestQueue(request)
                    // Called after the ticket and count are saved, so the host sees updated
                    // values.
                    spinListener?.onSpinComplete()

                    Toast.makeText(wheel.context, wheel.context.resources.getString(R.string.prompt_x_diamond_added, prize), Toast.LENGTH_SHORT).show()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }

        wheel.startAnimation(animation)
    }

    fun updateSpinButton() {
        spinCount = ScratchPrefs(freeSpin.context).spinCount
        // The free-spin view is visible only while the count is zero.
        if (spinCount == 0) freeSpin.visibility = View.VISIBLE
        else freeSpin.visibility = View.GONE
        spin_again.text = spin_again.context.resources.getString(R.string.action_spin_again, spinCount, maxSpins)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_diamond_wheel, container)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host receives callbacks only if it implements SpinListener; otherwise this stays
        // null.
        spinListener = context as? SpinListener
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.attributes?.let { lp ->
                lp.dimAmount = 0.8f
                window.attributes = lp
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        wheel.setImageDrawable(ContextCompat.getDrawable(view.context, R.drawable.wheel))

        // Initialises the lateinit player that spinWheel and onDestroy depend on.
        mediaPlayer = MediaPlayer.create(view.context, R.raw.wheel_spinning)

        spin_again.setOnClickListener {
            showRewardAd()
        }
        spinCount = ScratchPrefs(freeSpin.context).spinCount
        freeSpin.setOnClickListener {
            // Reads the spinCount field at click time, which spinWheel and updateSpinButton keep
            // current.
            if (spinCount == 0) {
                spinWheel()
            } else {
                showRewardAd()
            }
        }

        updateSpinButton()

        // Preloads a video so that a later spin-again tap can usually show it at once.
        loadRewardedVideo()
    }

    override fun onDestroy() {
        // Release the MediaPlayer to free up resources
        mediaPlayer.release()
        // The host is told of the dismissal before the reference is dropped.
        spinListener?.onDismiss()
        spinListener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface SpinListener {
        fun onSpinComplete()
        fun onDismiss()
    }
}
