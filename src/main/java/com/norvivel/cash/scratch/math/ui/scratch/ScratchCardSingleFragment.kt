/*
 * Shows one scratch card, lets the user scratch it to collect its value, and runs the ad and
 * unlock flow around it. onViewCreated reads the "card" argument, fills the views, starts loading
 * both ad kinds and wires the scratch view. The scratch view's reveal callback posts the result,
 * credits the stored user and asks for an interstitial. One ad listener serves both ad kinds and
 * uses the two waiting flags to decide whether to show a freshly loaded ad, close the screen, or
 * reset the scratch count after a verified reward. When the stored scratch count is zero or less,
 * an unlock panel offers a rewarded video.
 */
package com.norvivel.cash.scratch.math.ui.scratch

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import app.match.ui.ResourceIds
import app.network.DeviceUtils
import app.network.VolleyManager
import app.prefs.ScratchPrefs
import app.scratch.args.EmptyResponseListener
import app.scratch.args.FeedbackListener
import app.scratch.args.ParamsRequest
import app.scratch.args.ThumbnailListener
import app.scratch.args.VolleyErrorPrinter
import com.android.volley.Request
import com.codemybrainsout.ratingdialog.RatingDialog
import com.anupkumarpanwar.scratchview.ScratchView
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.inc.model.ScratchCard
import com.google.android.material.button.MaterialButton
import com.tapdaq.sdk.Tapdaq
import com.tapdaq.sdk.common.TMAdError
import com.tapdaq.sdk.listeners.TMAdListener
import com.tapdaq.sdk.model.rewards.TDReward

class ScratchCardSingleFragment : Fragment() {
    /**
     * Read from the "card" argument, and a null value closes the screen before anything else is
     * set up.
     */
    private var card: ScratchCard? = null
    private var unlockListener: UnlockListener? = null
    /**
     * Created for each view in onViewCreated and released in onDestroy; it plays the scratch sound
     * while the card is scratched.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Assigned at the start of onViewCreated, and didVerify and the reveal callback both depend on
     * it being set.
     */
    private lateinit var preferences: ScratchPrefs

    /**
     * The same listener is given to both the interstitial and the rewarded video, so each callback
     * checks the waiting flags to tell which ad the user asked for.
     */
    private val rewardAdListener: TMAdListener = object : TMAdListener() {
        // Every ad close offers the rating dialog; closing an awaited interstitial also leaves the
        // screen, while closing a rewarded video only clears its flag.
        override fun didClose() {
            super.didClose()
            showRatingDialog(this@ScratchCardSingleFragment)
            if (waitingForInterstitial) {
                waitingForInterstitial = false
                closeScreen()
            }
            if (waitingForRewardedVideo) waitingForRewardedVideo = false

        }

        // A failed load shows an error only if a rewarded video was requested, and closes the
        // screen only if an interstitial was awaited.
        override fun didFailToLoad(error: TMAdError?) {
            super.didFailToLoad(error)
            if (waitingForRewardedVideo) Toast.makeText(
                context,
                context?.resources?.getString(R.string.error_video_laod),
                Toast.LENGTH_SHORT
            )
                .show()
            if (waitingForInterstitial) closeScreen()
        }

        // Loads started from onViewCreated do nothing here; only an ad whose show was requested
        // before it was ready is shown now.
        override fun didLoad() {
            super.didLoad()
            if (waitingForInterstitial) showInterstitialAd()
            if (waitingForRewardedVideo) showRewardedVideo(this@ScratchCardSingleFragment)

        }

        // reward and isValid are force-unwrapped, so a null from the ad callback throws. A valid
        // reward writes 4 to "scratch_count" outright rather than adding to it, and hides the
        // unlock panel.
        override fun didVerify(reward: TDReward?) {
            super.didVerify(reward)
            if (reward!!.isValid!!) {
                preferences.prefs.edit().putInt("scratch_count", 4).apply()
                // The view may be gone by the time the ad reports back.
                view?.findViewById<RelativeLayout>(ResourceIds.unlockContainer)?.visibility = View.GONE
            }
        }
    }
    /**
     * Set when a rewarded video is requested before it is ready, and cleared when an ad closes.
     */
    private var waitingForRewardedVideo = false
    /**
     * Set when an interstitial is wanted but not ready, so that didLoad shows it and didClose or
     * didFailToLoad then closes the screen.
     */
    private var waitingForInterstitial = false

    /**
     * Leaves through the activity's back handling and does nothing when the fragment has no
     * activity.
     */
    private fun closeScreen() {
        activity?.onBackPressed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        preferences = ScratchPrefs(view.context)

        card = arguments?.getParcelable("card")
        if (card == null) {
            closeScreen()
            return
        } else {
            mediaPlayer?.release() // the player of an earlier view of this fragment
            mediaPlayer = MediaPlayer.create(view.context, R.raw.sccratch)

            // Both ads start loading up front so they may be ready by the time the card is
            // revealed or the unlock button is tapped.
            loadRewardedVideo()
            loadInterstitialAd()
            // A card without a thumbnail closes the screen, but the method still goes on to set
            // the reveal listener and buttons.
            if (card!!.thumbnail == null) {
                closeScreen()
            } else {
                // The thumbnail is fetched through the Volley image loader, with ThumbnailListener
                // receiving this fragment.
                val context = requireView().findViewById<ImageView>(ResourceIds.thumbnail).context
                VolleyManager.getInstance(context).imageLoader.get(
                    card!!.thumbnail,
                    ThumbnailListener(this)
                )
                requireView().findViewById<TextView>(ResourceIds.amount).text =
                    card!!.amount
                // Type 2 cards get the diamond colour and icon, and every other type gets the gem
                // colour and simple icon, so type 1 uses colorGem.
                var color = ContextCompat.getColor(context, R.color.colorGem)
                if (card != null && card!!.type == 2) {
                    color = ContextCompat.getColor(context, R.color.colorDiamondDark)
                    requireView().findViewById<ImageView>(ResourceIds.icon).setImageDrawable(
                        context.getDrawable(
                            R.drawable.ic_diamond_icon_48dp
                        )
                    )
                    requireView().findViewById<ImageView>(ResourceIds.icon1)
                        .setImageDrawable(
                            context.getDrawable(
                                R.drawable.ic_diamond_icon_48dp
                            )
                        )
                } else {
                    requireView().findViewById<ImageView>(ResourceIds.icon).setImageDrawable(
                        context.getDrawable(
                            R.drawable.ic_icon_simple
                        )
                    )
                    requireView().findViewById<ImageView>(ResourceIds.icon1)
                        .setImageDrawable(
                            context.getDrawable(
                                R.drawable.ic_icon_simple
                            )
                        )
                }
                requireView().findViewById<TextView>(ResourceIds.amount).setTextColor(color)
                requireView().findViewById<TextView>(ResourceIds.v).setTextColor(color)
                // The container must hold a TextView tagged "text", or this call throws.
                requireView().findViewById<NestedScrollView>(ResourceIds.container)
                    .findViewWithTag<TextView>("text").setTextColor(color)
                requireView().findViewById<TextView>(ResourceIds.v).text = card!!.value
                // bgColor must be a string Color.parseColor accepts, such as "#RRGGBB", otherwise
                // it throws.
                requireView().findViewById<NestedScrollView>(ResourceIds.container)
                    .setBackgroundColor(Color.parseColor(card!!.bgColor))
            }

            requireView().findViewById<ScratchView>(ResourceIds.scratchView)
                .setRevealListener(object : ScratchView.IRevealListener {
                    override fun onRevealed(view: ScratchView?) {
                        // The reward is granted only while the stored scratch count is above zero;
                        // at zero or less a reveal does nothing.
                        if (preferences.scratchCount > 0) {
                            preferences.incrementScratchCount()
                            // Only the network save needs an attached fragment; the local balance
                            // update below is outside this check.
                            val context = context
                            if (context != null) {
                                val params: MutableMap<String, String> = HashMap()
                                params["userId"] = preferences.user.userId
                                params["deviceId"] = DeviceUtils.deviceId(context)
                                params["cardId"] = card!!.cardId
                                params["val"] = card!!.value
                                // Posts user, device, card id and value to the save endpoint, with
                                // the reply handed to EmptyResponseListener and errors to
                                // VolleyErrorPrinter.
                                val request = ParamsRequest(
                                    params,
                                    "https://cards-api.example/scratch_cards.php?action=save",
                                    Request.Method.POST,
                                    "https://cards-api.example/scratch_cards.php?action=save",
                                    EmptyResponseListener,
                                    VolleyErrorPrinter
                                )
                                VolleyManager.getInstance(context).addToRequestQueue(request)
                            }
                            val user = ScratchPrefs.loadUser(context)
                            // value must parse as an Int or toInt throws. Type 1 adds it to
                            // currentBalance and any other type adds it to ticket, so value "25"
                            // on type 1 raises a balance of 100 to 125.
                            if (card!!.type == 1) {
                                Toast.makeText(
                                    this@ScratchCardSingleFragment.context,
                                    getContext()?.resources?.getString(
                                        R.string.prompt_x_gem_added,
                                        card!!.value.toInt()
                                    ),
                                    Toast.LENGTH_SHORT
                                ).show()
                                user.currentBalance = user.currentBalance + card!!.value.toInt()
                            } else {
                                Toast.makeText(
                                    this@ScratchCardSingleFragment.context,
                                    getContext()?.resources?.getString(
                                        R.string.prompt_x_diamond_added,
                                        card!!.value.toInt()
                                    ),
                                    Toast.LENGTH_SHORT
                                ).show()
                                user.ticket = user.ticket + card!!.value.toInt()
                            }
                            // The user is saved before the host's onExit and the interstitial
                            // request run.
                            preferences.saveUser(user)
                            unlockListener?.onExit()
                            showInterstitialAd()
                        }
                    }

                    override fun onRevealPercentChangedListener(scratchview: ScratchView?, percent: Float) {
                        // percent is a fraction, so once 30% is scratched (0.3 or more) the whole
                        // overlay is cleared.
                        if (percent >= 0.3 && scratchview != null) {
                            scratchview.clear()
                        }
                        val i = (percent * 100).toInt()
                        if (i % 1 == 0) {
                            // Any exception from starting the player is caught and dropped, so a
                            // sound failure does not interrupt scratching.
                            try {
                                mediaPlayer?.start()
                            } catch (e: Exception) {
                            }
                        }
                    }
                })
            // With no scratches left, the unlock panel appears and its button pulses between 0.9
            // and 1 scale around its centre, 500 ms each way, reversing without end.
            if (preferences.scratchCount <= 0) {
                val unlockContainer = requireView().findViewById<RelativeLayout>(ResourceIds.unlockContainer)
                unlockContainer.visibility = View.VISIBLE
                val scaleAnimation =
                    ScaleAnimation(
                        0.9F,
                        1F,
                        0.9F,
                        1F,
                        Animation.RELATIVE_TO_SELF,
                        0.5F,
                        Animation.RELATIVE_TO_SELF,
                        0.5F
                    )
                scaleAnimation.duration = 500
                scaleAnimation.fillAfter = true
                scaleAnimation.interpolator = AccelerateInterpolator()
                scaleAnimation.repeatCount = Animation.INFINITE
                scaleAnimation.repeatMode = Animation.REVERSE
                val unlockButton = requireView().findViewById<MaterialButton>(ResourceIds.mUnlockButton)
                unlockButton.startAnimation(scaleAnimation)
            }
            requireView().findViewById<TextView>(ResourceIds.mCancelButton)
                .setOnClickListener { v -> closeScreen() }
            // The unlock button starts the rewarded video flow whether or not the panel is
            // visible.
            requireView().findViewById<MaterialButton>(ResourceIds.mUnlockButton)
                .setOnClickListener({ showRewardedVideo(this) })
        }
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
        return inflater.inflate(
            R.layout.fragment_scratch_card_single, container, false
        )
    }

    /**
     * Unlike the list fragment, a host without UnlockListener is accepted, and onExit is then not
     * called.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is UnlockListener) {
            unlockListener = context
        }
    }

    /**
     * Releases the player of the last view, since onDestroyView leaves it in place.
     */
    override fun onDestroy() {
        mediaPlayer?.release()
        unlockListener = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Both load methods return early when detached because they need the activity and resources;
     * the interstitial is loaded through loadVideo with the shared listener.
     */
    private fun loadInterstitialAd() {
        if (context == null) return
        Tapdaq.getInstance().loadVideo(
            activity,
            resources.getString(R.string.tapdaq_scratch_interstitial),
            rewardAdListener
        )
    }

    private fun loadRewardedVideo() {
        if (context == null) return
        Tapdaq.getInstance().loadRewardedVideo(
            activity,
            resources.getString(R.string.tapdaq_scratch_rewarded),
            rewardAdListener
        )
    }

    /**
     * card must be non-null and cardId must parse as an Int, or the unwrap throws, so cardId "7"
     * returns here and "8" goes on. A ready ad is shown now; otherwise the flag is set and a load
     * starts, so that didLoad shows it.
     */
    private fun showInterstitialAd() {
        if (context == null) return
        // Interstitials are only shown for cards with an even id
        if (card?.cardId?.toInt()!! % 2 != 0) return
        if (Tapdaq.getInstance().isVideoReady(activity, resources.getString(R.string.tapdaq_scratch_interstitial))) Tapdaq.getInstance()
            .showVideo(
                activity,
                resources.getString(R.string.tapdaq_scratch_interstitial),
                rewardAdListener
            ) else {
            waitingForInterstitial = true
            loadInterstitialAd()
        }
    }

    interface UnlockListener {
        fun onExit()
    }

    companion object {

        /**
         * Called on every ad close and skipped when the fragment is detached; rating submissions
         * go to FeedbackListener with the fragment and context.
         */
        fun showRatingDialog(fragment: ScratchCardSingleFragment) {
            val context = fragment.context
            if (context != null) {
                RatingDialog.Builder(context).apply {
                    icon(ContextCompat.getDrawable(fragment.requireContext(), R.drawable.ic_stars_black_24dp))
                    session(5)
                    threshold(3F)
                    title(fragment.getString(R.string.prompt_how_was_your_experience))
                    titleTextColor(R.color.black)
                    ratingBarColor(R.color.colorGemDark)
                    playstoreUrl("market://details?id=" + fragment.requireContext().getPackageName())
                    onRatingBarFormSumbit(FeedbackListener(fragment, context))
                    build().show()
                }
            }
        }

        /**
         * Reads the placement name through the thumbnail view's resources, so the view must exist.
         * A ready video is shown with the shared listener; otherwise waitingForRewardedVideo is
         * set, a loading toast appears and a new load starts, which didLoad turns into a show.
         */
        private fun showRewardedVideo(fragment: ScratchCardSingleFragment) {
            if (Tapdaq.getInstance().isRewardedVideoReady(
                    fragment.activity,
                    fragment.requireView().findViewById<ImageView>(ResourceIds.thumbnail).context.resources.getString(
                        R.string.tapdaq_scratch_rewarded
                    )
                )
            ) Tapdaq.getInstance().showRewardedVideo(
                fragment.activity,
                fragment.requireView().findViewById<ImageView>(ResourceIds.thumbnail).context.resources.getString(
                    R.string.tapdaq_scratch_rewarded
                ),
                fragment.rewardAdListener
            ) else {
                fragment.waitingForRewardedVideo = true
                Toast.makeText(
                    fragment.context,
                    fragment.context?.resources?.getString(R.string.loading_video), Toast.LENGTH_SHORT
                )
                    .show()
                fragment.loadRewardedVideo()
            }
        }
    }
}
