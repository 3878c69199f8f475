/*
 * Hosts the drawer, bottom bar and toolbar around a single navigation host, and keeps the drawer
 * header and the two counters in step with the user stored in ScratchPrefs. The stored user is
 * reloaded on create, resume, level choice and header redraw. It is then refreshed from the wallet
 * endpoint, whose reply is merged back into prefs before onExit redraws the header, ticket count
 * and balance. Fragments call back through the listener interfaces to navigate, open a level or
 * pick a card. Rewarded videos are loaded once the ad SDK reports initialisation, and a verified
 * reward adds its value to the ticket count, saves the user and reports the view to the server.
 * Background music follows the start, resume, pause and stop callbacks. An in-app update listener
 * offers an install snackbar once a download finishes.
 */
package com.norvivel.cash.scratch.math

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.match.ui.AppUpdateSuccessListener
import app.match.ui.EarnDialogListener
import app.match.ui.FeedbackSubmitListener
import app.match.ui.InstallUpdateClickListener
import app.match.ui.ResourceIds
import app.match.ui.CloseDialogCallback
import app.scratch.args.ScratchCardFragmentArgs
import app.network.DeviceUtils
import app.network.LoginEncryptor
import app.network.VolleyManager
import app.ads.AdsConfig
import app.dialogs.InformationDialog
import app.model.User
import app.session.PanelEventHandler
import app.session.PanelForceHideRunnable
import app.session.PanelSession
import app.prefs.ScratchPrefs
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.android.volley.toolbox.StringRequest
import com.norvivel.cash.scratch.math.inc.model.ScratchCard
import com.norvivel.cash.scratch.math.inc.view.DiamondWheel
import com.norvivel.cash.scratch.math.ui.Tournament
import com.norvivel.cash.scratch.math.ui.home.HomeFragment
import com.norvivel.cash.scratch.math.ui.home.Main_Dashboard
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzle
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzleLevelFragment
import com.norvivel.cash.scratch.math.ui.puzzle.MathPuzzlePlay
import com.norvivel.cash.scratch.math.ui.scratch.ScratchCardFragment
import com.norvivel.cash.scratch.math.ui.scratch.ScratchCardSingleFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.gson.Gson
import com.codemybrainsout.ratingdialog.RatingDialog
import com.pollfish.constants.Position
import com.pollfish.constants.UserProperties
import com.pollfish.main.PermissionCheck
import com.pollfish.main.PollfishSession
import com.tapdaq.sdk.Tapdaq
import com.tapdaq.sdk.common.TMAdError
import com.tapdaq.sdk.listeners.TMAdListener
import com.tapdaq.sdk.listeners.TMInitListener
import com.tapdaq.sdk.model.rewards.TDReward
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.util.HashMap

/**
 * Implements its fragments' listener interfaces, so each fragment reaches navigation, rewards and
 * the header redraw through this activity.
 */
class MainActivity : AppCompatActivity(), Tournament.FragmentListener, MathPuzzlePlay.LevelNavigator,
    MathPuzzle.PuzzleListener, Main_Dashboard.DashboardListener,
    MathPuzzleLevelFragment.LevelSelectListener,
    HomeFragment.RewardListener, ScratchCardFragment.CardSelectionListener, ScratchCardSingleFragment.UnlockListener,
    DiamondWheel.SpinListener {
    /**
     * Set in onCreate from nav_host_fragment; every navigate call in this class goes through it,
     * so none of them may run before onCreate.
     */
    private lateinit var navController: NavController

    /**
     * Looping track, started in onStart and onResume and paused in onPause and onStop.
     * MediaPlayer.create returns null when it cannot prepare the resource, which is why the field
     * is nullable.
     */
    private var backgroundMusic: MediaPlayer? = null
    /**
     * One-shot effect started once per verified reward in onRewardVerified.
     */
    private var coinPlayer: MediaPlayer? = null

    /**
     * Snapshot of the stored user. It is reloaded from ScratchPrefs before each use because the
     * wallet sync and the reward callback write to prefs, not to this field.
     */
    private lateinit var user: User
    /**
     * Drawer header views found in onCreate; onExit dereferences them with !!, so onExit must not
     * run before they are bound.
     */
    private var referCode: TextView? = null
    private var userAvatar: ImageView? = null
    private var userName: TextView? = null

    // Set while the user waits for a rewarded video to be shown
    private var rewardPending = false


    /**
     * Order matters here. The header views and the nav controller must exist before the user is
     * loaded and onExit fills them, and analytics needs the loaded user's id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // Initialisation is asynchronous; TapdaqInitListener starts loading the rewarded and plain
        // videos only after the SDK reports success.
        Tapdaq.getInstance().initialize(this,
            resources.getString(R.string.tapdaq_app_id),
            resources.getString(R.string.tapdaq_client_key),
            AdsConfig(this),
            TapdaqInitListener())
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        drawerLayout = findViewById(R.id.drawer_layout)
        val navigationView: NavigationView = findViewById(R.id.nav_view)

        userAvatar = navigationView.getHeaderView(0).findViewById(R.id.userAvatar)
        userName = navigationView.getHeaderView(0).findViewById(R.id.userName)
        referCode = navigationView.getHeaderView(0).findViewById(R.id.referCode)
        // Only the dashboard is top-level, so every other destination shows an up arrow instead of
        // the drawer toggle.
        val topLevelDestinations = intArrayOf(R.id.nav_home)
        appBarConfiguration = AppBarConfiguration.Builder(topLevelDestinations.toSet())
            .setDrawerLayout(drawerLayout)
            .build()
        navController = Navigation.findNavController(this,
            R.id.nav_host_fragment)
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration!!)
        NavigationUI.setupWithNavController(navigationView, navController)
        // The stored user must be loaded before analytics receives its id on the next lines.
        user = ScratchPrefs.loadUser(this)
        firebaseAnalytics = Firebase.analytics
        firebaseAnalytics.setUserId(user.userId)
        backgroundMusic = MediaPlayer.create(this, R.raw.background_music)
        // The track loops at 30% volume on both channels.
        backgroundMusic?.setLooping(true)
        backgroundMusic?.setVolume(0.3f, 0.3f)
        coinPlayer = MediaPlayer.create(this, R.raw.coin_collect)
        (findCachedView(ResourceIds.diamond_container) as RelativeLayout).setOnClickListener(
            ContainerClickListener(
                0,
                this))
        (findCachedView(ResourceIds.gem_container) as RelativeLayout).setOnClickListener(
            ContainerClickListener(
                1,
                this))
        // Bottom bar selections go to navItemListener, which maps each menu id to the destination
        // with the same id.
        val navView = findViewById<BottomNavigationView>(R.id.bottom_navigation)
        navView.setOnNavigationItemSelectedListener(navItemListener)
        // Fills the header and counters from the stored user at once, before the wallet sync
        // started in onResume can replace the values.
        onExit()
        appUpdateManager = AppUpdateManagerFactory.create(this)
        // The install listener is registered before update info is requested, so install progress
        // is reported to installStateListener; onDestroy removes it again.
        appUpdateManager?.registerListener(installStateListener)
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener(AppUpdateSuccessListener(this))
        ScratchPrefs(this).refresh()
    }

    /**
     * Releases both players and removes the install listener before the activity is torn down.
     */
    override fun onDestroy() {
        if (backgroundMusic != null) {
            backgroundMusic!!.release()
        }
        if (coinPlayer != null) {
            coinPlayer!!.release()
        }
        appUpdateManager?.unregisterListener(installStateListener)
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        backgroundMusic?.pause()
    }

    /**
     * Runs on every return to the screen. It reloads the user, starts a survey session tagged with
     * the user's email and name, resumes music, starts a wallet sync, may switch to the scratch
     * tab and offers the rating prompt.
     */
    override fun onResume() {
        super.onResume()
        user = ScratchPrefs.loadUser(this)
        val userProperties = UserProperties()
        // Each property is added in its own try block, so a failure on the email still lets the
        // name through, and the reverse.
        try {
            userProperties.put(UserProperties.EMAIL, user.email)
        } catch (e: Exception) {
        }
        try {
            userProperties.put(UserProperties.NAME, user.name)
        } catch (e: Exception) {
        }
        val pollfishKey = resources.getString(R.string.pollfish_key)
        if (pollfishKey == null) {
            throw IllegalArgumentException("App's Pollfish API key must not be null")
        }
        PollfishSession.rewardMode = false
        // The session holds this activity only through a weak reference, and the old panel
        // reference is dropped before a new session starts.
        PanelSession.activityRef = WeakReference(this)
        PanelSession.panelRef = null
        // Debuggable builds are detected from the manifest flag and passed to the session below.
        val debuggable = (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        val apiKey = pollfishKey.trim()
        // Reward mode is on for the session started below.
        PollfishSession.rewardMode = true
        // A panel left from a previous session is hidden on its own activity's UI thread before
        // the new session starts.
        if (PanelSession.getPanel() != null && PanelSession.getActivity() != null) {
            PanelSession.getActivity().runOnUiThread(PanelForceHideRunnable())
        }
        // The session only starts when the app holds the internet permission, and any exception
        // thrown while starting it is swallowed.
        if (PermissionCheck.hasInternetPermission(this)) {
            try {
                PollfishSession(this, apiKey, debuggable, Position.MIDDLE_LEFT, 5, true, PanelEventHandler(),
                    PollfishNoOpListener, null, null, null, null, null, null,
                    "https://wss.pollfish.com", -1, null, user.userId, -1, false, false,
                    userProperties, false).start()
            } catch (e: Exception) {
            }
        }
        if (backgroundMusic != null) {
            backgroundMusic!!.start()
        }
        // The reply arrives later on the main thread and redraws the header through onExit.
        syncWallet()
        val scratchPrefs = ScratchPrefs(this)
        scratchPrefs.refresh()

        // When nothing was scratched today and a locale is saved, selecting the scratch tab fires
        // navItemListener, which navigates there. A missing or empty locale leaves the current tab
        // unchanged.
        if (scratchPrefs.isScratchedToday == false) {
            val pref = this.getSharedPreferences("user_pref",
                Context.MODE_PRIVATE)
            val userLocale: String? = pref.getString("locale", "")
            if (!TextUtils.isEmpty(userLocale)) {
                val bottomNavigationView =
                    findCachedView(
                        ResourceIds.bottom_navigation) as BottomNavigationView
                bottomNavigationView.selectedItemId = R.id.nav_scratch_cards
            }
        }
        // Builds the rating prompt on every resume; session(3) hands the decision of when it
        // actually appears to the dialog's own session count, and rating forms go to
        // FeedbackSubmitListener.
        val builder = RatingDialog.Builder(this)
        builder.icon(ContextCompat.getDrawable(applicationContext, R.drawable.ic_stars_black_24dp))
        builder.session(3)
        builder.threshold(3.0f)
        builder.title(getString(R.string.prompt_how_was_your_experience))
        builder.titleTextColor(R.color.black)
        builder.ratingBarColor(R.color.colorGemDark)
        // The store link is built from this app's package name.
        builder.playstoreUrl("market://details?id=$packageName")
        builder.onRatingBarFormSumbit(FeedbackSubmitListener(this))
        val feedback: RatingDialog = builder.build()
        feedback.show()
    }

    /**
     * Posts the login params plus user and device ids to the wallet endpoint. On success it merges
     * balances, tickets and math progress into the stored user, copies the server's scratch and
     * spin counts into prefs, then redraws through onExit.
     */
    private fun syncWallet() {
        // The returned map receives the two ids and is later returned from getParams as the form
        // body.
        val params = LoginEncryptor.buildLoginParams(applicationContext)
        params["userId"] = user.userId
        params["deviceId"] = DeviceUtils.deviceId(applicationContext)
        val walletRequest: StringRequest =
            object : StringRequest(Request.Method.POST, "https://app.example/wallet.php", Response.Listener<String> { response ->
                val savedUser = ScratchPrefs.loadUser(applicationContext)

                try {
                    val jsonObject = JSONObject(response)
                    val walletUser: User = Gson().fromJson(
                        jsonObject.getString("data"),
                        User::class.java)
                    savedUser.currentBalance = walletUser.currentBalance
                    savedUser.totalBalance = walletUser.totalBalance
                    savedUser.ticket = walletUser.ticket
                    savedUser.currentMathLevel = walletUser.currentMathLevel
                    savedUser.totalMathQuestions = walletUser.totalMathQuestions
                    val scratchPrefs = ScratchPrefs(applicationContext)
                    scratchPrefs.saveUser(savedUser)
                    // Both counts are read from the same data object; a missing key throws and
                    // lands in the catch below.
                    val coinSpins: Int = jsonObject.getJSONObject("data").getInt("spinCount")
                    val scratchCount: Int = jsonObject.getJSONObject("data").getInt("scratchCount")
                    // The server's scratch count is replayed one increment at a time, and only
                    // while prefs say nothing was scratched today; a scratchCount of 3 gives three
                    // increments.
                    if (!scratchPrefs.isScratchedToday) {
                        for (i in 0 until scratchCount) {
                            scratchPrefs.incrementScratchCount()
                        }
                    }
                    // coinDate is stamped with today's date only when at least one spin is left,
                    // while countSpin is written every time, including 0.
                    if (coinSpins > 0) {
                        scratchPrefs.prefs.edit()
                            .putString("coinDate", scratchPrefs.todayDate)
                            .apply()
                    }
                    scratchPrefs.prefs.edit()
                        .putInt("countSpin", coinSpins)
                        .apply()
                    onExit()
                } catch (e: Exception) {
                    e.printStackTrace()
                    startActivity(Intent(this@MainActivity, LoginActivity::class.java))
                    finish()
                }
            }, Response.ErrorListener {}) {
                // Volley reads the form body here, so the map built above is sent as it stands.
                override fun getParams(): Map<String, String> {
                    return params
                }
            }
        // Uses the shared Volley queue, which delivers the response on the main thread.
        VolleyManager.getInstance(this).addToRequestQueue(walletRequest)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Plays the coin sound on a later pass of this thread's looper, then reports the watched video
     * to the server; the reply is ignored and errors are only printed.
     */
    override fun onRewardVerified() {
        Handler().post { coinPlayer?.start() }
        val params = LoginEncryptor.buildLoginParams(applicationContext)
        // WatchVideoRequest sends to its requestUrl argument and returns these login params as the
        // form body.
        val watchVideoRequest = WatchVideoRequest(params,
            "https://app.example/watch_video.php",
            Request.Method.POST,
            "https://app.example/watch_video.php",
            NoOpResponseListener,
            PrintErrorListener)
        VolleyManager.getInstance(applicationContext).addToRequestQueue(watchVideoRequest)
    }

    /**
     * Starts a fresh copy of this activity so resources load in the new locale, and finishes this
     * one so it does not stay in the back stack.
     */
    override fun onLocaleChanged() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    /**
     * Lets the nav controller go up first, which at the top level opens the drawer, and falls back
     * to the default up handling when the controller does nothing.
     */
    override fun onSupportNavigateUp(): Boolean {
        return NavigationUI.navigateUp(Navigation.findNavController(this, R.id.nav_host_fragment),
            appBarConfiguration!!)
                || super.onSupportNavigateUp()
    }
    override fun onStart() {
        super.onStart()
        // Music starts on a later looper pass after onStart; onResume starts it as well.
        Handler().post { backgroundMusic!!.start() }
    }

    override fun onStop() {
        super.onStop()
        backgroundMusic!!.pause()
    }

    /**
     * Compares the requested level with the highest unlocked one, which is stored as a numeric
     * string. For example, with currentMathLevel "10", level 12 shows the locked toast and level
     * 10 goes on.
     */
    override fun onLevelSelected(level: Int) {
        user = ScratchPrefs.loadUser(this)
        if (Integer.parseInt(user.currentMathLevel!!) < level) {
            Toast.makeText(this,
                resources.getString(R.string.you_need_to_unlock_the_level),
                Toast.LENGTH_SHORT).show()
            return
        }
        // Every 17th level asks for confirmation before it is opened
        if (level % 17 == 0) {
            // Levels 17, 34, 51 and so on do not navigate directly. They open an information
            // dialog and pass the level to EarnDialogListener instead.
            val infoDialog = InformationDialog()
            infoDialog.setBorderColor(ContextCompat.getColor(applicationContext,
                R.color.colorSuccessDark))
            infoDialog.icon =
                ContextCompat.getDrawable(applicationContext, R.drawable.ic_gamepad)!!
            infoDialog.title = applicationContext.resources.getString(R.string.prompt_level_locked)
            infoDialog.setTitleColor(
                ContextCompat.getColor(applicationContext,
                    R.color.colorSuccessDark))
            infoDialog.description =
                applicationContext.resources.getString(R.string.prompt_level_locked_desc)
            infoDialog.setButtonColor(ContextCompat.getColor(application,
                R.color.colorDanger))
            infoDialog.callback = EarnDialogListener(infoDialog, this, infoDialog, level)
            infoDialog.show(this.supportFragmentManager, "gemInfo")
        } else {
            navigateToLevel(level)
        }
    }

    /**
     * Passes the level under the "level" key to the play destination. Being internal, it can be
     * called from other classes in the module.
     */
    internal fun navigateToLevel(level: Int) {
        val args = Bundle()
        args.putInt("level", level)
        navController.navigate(R.id.nav_math_solve_play, args, null)
    }

    /**
     * Redraws the drawer header and both counters from the stored user; it is called from
     * onCreate, after each successful wallet sync and after a spin.
     */
    override fun onExit() {
        user = ScratchPrefs.loadUser(applicationContext)
        // The avatar is fetched only when a URL is stored; load errors leave the current image in
        // place.
        if (!TextUtils.isEmpty(user.avatar)) {
            VolleyManager.getInstance(this)
                .imageLoader[user.avatar, object : ImageLoader.ImageListener {
                    override fun onErrorResponse(volleyError: VolleyError) {}
                    override fun onResponse(imageContainer: ImageLoader.ImageContainer, b: Boolean) {
                        // Volley's ImageLoader can call onResponse once at once with a cached or
                        // null bitmap, and again when the download completes.
                        userAvatar!!.setImageBitmap(imageContainer.bitmap)
                    }
                }]
        }
        userName!!.text = user.name
        referCode!!.text = resources.getString(R.string.prompt_refer_code_x, user.referCode)
        // Each call replaces the click listener, so the shared text always uses the refer code and
        // URL loaded in this call.
        referCode!!.setOnClickListener {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT,
                resources.getString(R.string.refer_your_friend_text, user.referCode, user.referUrl))
            intent.putExtra(Intent.EXTRA_SUBJECT,
                resources.getString(R.string.prompt_refer_your_friend))
            startActivity(Intent.createChooser(intent,
                resources.getString(R.string.title_share_via)))
        }
        // The diamond counter shows tickets, and the gem counter shows the current balance.
        val mDiamond = findCachedView(
            ResourceIds.mDiamond) as TextView
        mDiamond.text = user.ticket.toString()
        val mGem = findCachedView(ResourceIds.mGem) as TextView
        mGem.text = user.currentBalance.toString()
    }

    /**
     * Maps a fragment key to a destination; "home_fragment" opens the play home, "dash_fragment"
     * opens the dashboard, and an unknown key does nothing.
     */
    override fun onOpenFragment(fragment: String) {
        if (fragment.equals("home_fragment")) {
            navController.navigate(R.id.nav_play_home, null, null)
        } else if (fragment.equals(
                "dash_fragment")) {
            navController.navigate(R.id.nav_home, null, null)
        } else if (fragment.equals(
                "scratch_fragment")) {
            navController.navigate(R.id.nav_scratch_cards, null, null)
        } else if (fragment.equals("spin_fragment")) {
            navController.navigate(R.id.nav_diamond_wheel, null, null)
        } else if (fragment.equals("find_opponent")) {
            navController.navigate(R.id.nav_find_opponent, null, null)
        } else if (fragment.equals(
                "math_fragment")) {
            navController.navigate(R.id.nav_math_solve, null, null)
        } else if (fragment.equals(
                mathLevelTag)) {
            navController.navigate(R.id.nav_math_solve_levels, null, null)
        }
    }

    /**
     * Built at construction, so it is ready when onCreate attaches it. Returning false for an
     * unknown item leaves the bar's selection unchanged.
     */
    private val navItemListener: BottomNavigationView.OnNavigationItemSelectedListener =
        object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
                when (menuItem.itemId) {
                    R.id.nav_diamond_wheel -> {
                        navController.navigate(R.id.nav_diamond_wheel, null, null)
                    }
                    R.id.nav_tournament -> {
                        navController.navigate(R.id.nav_tournament, null, null)
                    }
                    R.id.nav_scratch_cards -> {
                        navController.navigate(R.id.nav_scratch_cards, null, null)
                    }
                    R.id.nav_math_solve -> {
                        navController.navigate(R.id.nav_math_solve, null, null)
                    }
                    R.id.nav_home -> {
                        navController.navigate(R.id.nav_home, null, null)
                    }
                    else -> return false
                }
                return true
            }
        }

    /**
     * Logs a select_content event with the card's title and id when present, then opens the
     * single-card screen with the card carried in the generated arguments bundle.
     */
    override fun onCardSelected(scratchCard: ScratchCard) {
        val params = Bundle()
        scratchCard?.title?.let { params.putString("item_name", it) }
        scratchCard?.cardId?.let { params.putString("item_id", it) }
        firebaseAnalytics.logEvent("select_content", params)
        val action: ScratchCardFragmentArgs.Builder =
            ScratchCardFragmentArgs.Builder(scratchCard)
        navController.navigate(R.id.nav_scratch_card_single, action.build().toBundle(), null)
    }

    /**
     * Creates the cache on first use and memoises findViewById by id. A null result is stored but
     * still misses on the next lookup, and callers cast with as, which throws when the view is
     * absent.
     */
    private fun findCachedView(resourceId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![resourceId]
        if (view == null) {
            view = findViewById(resourceId)
            viewCache!!.put(resourceId, view)
        }
        return view
    }

    /**
     * When the SDK reports initialisation, loads the rewarded placement with rewardAdListener and
     * a plain video with videoAdListener.
     */
    private inner class TapdaqInitListener : TMInitListener() {
        override fun didInitialise() {
            super.didInitialise()
            loadRewardedVideo(this@MainActivity)
            Tapdaq.getInstance().loadVideo(this@MainActivity, videoAdListener)
        }


    }

    /**
     * Handles the rewarded video. It credits tickets on verification, shows the video on load
     * while a user waits, and clears the wait flag on close.
     */
    private val rewardAdListener: TMAdListener = object : TMAdListener() {
        override fun didVerify(tdReward: TDReward?) {
            super.didVerify(tdReward)
            val rewardedUser = ScratchPrefs.loadUser(applicationContext)
            // A null reward adds 0; 5 stored tickets and a reward of 10 save 15, written as JSON
            // under the user key in user_pref.
            rewardedUser.ticket = rewardedUser.ticket + (tdReward?.value ?: 0)
            val pref = applicationContext.getSharedPreferences("user_pref",
                Context.MODE_PRIVATE)
            val gson = Gson()
            val prefsEditor = pref.edit()
            val json = gson.toJson(rewardedUser)
            prefsEditor.putString("user", json)
            prefsEditor.apply()
            onRewardVerified()
        }

        override fun didClose() {
            rewardPending = false
        }

        // The failure toast appears only while a user is waiting, so background preloads fail
        // silently.
        override fun didFailToLoad(tapdaqAdError: TMAdError?) {
            super.didFailToLoad(tapdaqAdError)
            if (rewardPending) {
                Toast.makeText(applicationContext,
                    applicationContext.resources.getString(R.string.error_video_laod),
                    Toast.LENGTH_SHORT).show()
            }
        }

        // While a user waits, shows the video if the placement is ready; otherwise it toasts and
        // requests another load, whose result comes back to this listener.
        override fun didLoad() {
            super.didLoad()
            if (rewardPending) {
                if (Tapdaq.getInstance()
                        .isRewardedVideoReady(this@MainActivity,
                            resources.getString(R.string.tapdaq_watch_video_to_earn))) {
                    Tapdaq.getInstance()
                        .showRewardedVideo(this@MainActivity,
                            resources.getString(R.string.tapdaq_watch_video_to_earn),
                            rewardAdListener)
                } else {
                    rewardPending = true
                    Toast.makeText(this@MainActivity,
                        resources.getString(R.string.loading_video),
                        Toast.LENGTH_SHORT).show()
                    Tapdaq.getInstance()
                        .loadRewardedVideo(this@MainActivity,
                            resources.getString(R.string.tapdaq_watch_video_to_earn),
                            rewardAdListener)
                }
            }
        }
    }
    /**
     * Keeps the base listener's callbacks; it is built at construction, before TapdaqInitListener
     * passes it to loadVideo.
     */
    private val videoAdListener: TMAdListener = VideoAdListener()

    /**
     * Redraws the counters after a spin.
     */
    override fun onSpinComplete() {
        onExit()
    }

    override fun onDismiss() {}


    /**
     * Static helpers that take the activity as an argument, so listener classes such as
     * ContainerClickListener can call them with the activity they hold.
     */
    companion object {
        /**
         * Key that onOpenFragment maps to the math level list.
         */
        const val mathLevelTag = "math_level"
        fun prepareFragmentChange() {}
        /**
         * Shows the diamond info dialog, which CloseDialogCallback closes, and logs a
         * select_content event tagged diamondInfo; firebaseAnalytics must already be set by
         * onCreate.
         */
        fun showDiamondInfo(mainActivity: MainActivity) {
            val infoDialog = InformationDialog()
            infoDialog.setBorderColor(ContextCompat.getColor(mainActivity.applicationContext,
                R.color.colorDiamond))
            infoDialog.icon = ContextCompat.getDrawable(mainActivity.applicationContext,
                R.drawable.ic_diamond)!!
            infoDialog.title =
                mainActivity.applicationContext.resources.getString(R.string.prompt_diamond)
            infoDialog.setTitleColor(
                ContextCompat.getColor(mainActivity.applicationContext,
                    R.color.colorDiamondDark))
            infoDialog.description =
                mainActivity.applicationContext.resources.getString(R.string.prompt_diamond_desc)
            infoDialog.setButtonColor(
                ContextCompat.getColor(mainActivity.applicationContext,
                    R.color.colorDiamondDark))
            infoDialog.callback = CloseDialogCallback(infoDialog)
            infoDialog.show(mainActivity.supportFragmentManager, "diamondInfo")
            val firebaseAnalytics: FirebaseAnalytics = mainActivity.firebaseAnalytics
            val params = Bundle()
            params.putString("content_type", "diamondInfo")
            firebaseAnalytics.logEvent("select_content", params)
        }

        /**
         * Starts a wallet sync first, so the counters refresh behind the dialog when the reply
         * arrives, then shows the gem dialog and logs a gemInfo event.
         */
        fun showGemInfo(mainActivity: MainActivity) {
            mainActivity.syncWallet()
            val infoDialog = InformationDialog()
            infoDialog.setBorderColor(ContextCompat.getColor(mainActivity.applicationContext,
                R.color.colorGem))
            infoDialog.icon =
                ContextCompat.getDrawable(mainActivity.applicationContext, R.drawable.gem)!!
            infoDialog.title =
                mainActivity.applicationContext.resources.getString(R.string.prompt_gem)
            infoDialog.setTitleColor(
                ContextCompat.getColor(mainActivity.applicationContext,
                    R.color.colorGemDark))
            infoDialog.description =
                mainActivity.applicationContext.resources.getString(R.string.prompt_gem_desc)
            infoDialog.setButtonColor(ContextCompat.getColor(mainActivity.application,
                R.color.colorGemDark))
            infoDialog.show(mainActivity.supportFragmentManager, "gemInfo")
            val firebaseAnalytics: FirebaseAnalytics = mainActivity.firebaseAnalytics
            val params = Bundle()
            params.putString("content_type", "gemInfo")
            firebaseAnalytics.logEvent("select_content", params)
        }

        /**
         * Preloads the rewarded placement with rewardAdListener, whose didLoad shows it only if
         * rewardPending is set.
         */
        fun loadRewardedVideo(mainActivity: MainActivity) {
            Tapdaq.getInstance()
                .loadRewardedVideo(mainActivity,
                    mainActivity.resources.getString(R.string.tapdaq_watch_video_to_earn),
                    mainActivity.rewardAdListener)
        }

        /**
         * Shows the placement at once with the caller's listener if it is ready. Otherwise it
         * toasts a loading message and loads it with that listener, leaving any later show to the
         * listener.
         */
        fun showOrLoadRewardedAd(mainActivity: MainActivity, ad: TMAdListener) {
            if (Tapdaq.getInstance()
                    .isRewardedVideoReady(mainActivity,
                        mainActivity.resources.getString(R.string.tapdaq_watch_video_to_earn))) {
                Tapdaq.getInstance()
                    .showRewardedVideo(mainActivity,
                        mainActivity.resources.getString(R.string.tapdaq_watch_video_to_earn),
                        ad)
            } else {
                Toast.makeText(mainActivity,
                    mainActivity.resources.getString(R.string.loading_video),
                    Toast.LENGTH_SHORT).show()
                Tapdaq.getInstance()
                    .loadRewardedVideo(mainActivity,
                        mainActivity.resources.getString(R.string.tapdaq_watch_video_to_earn),
                        ad)
            }
        }

        /**
         * The indefinite snackbar stays until it is dismissed or Install is tapped, which hands
         * the activity to InstallUpdateClickListener.
         */
        fun showInstallSnackbar(mainActivity: MainActivity) {
            Snackbar.make(mainActivity.findViewById(R.id.nav_host_fragment),
                "New app is ready!",
                Snackbar.LENGTH_INDEFINITE).setAction(
                    "Install",
                    InstallUpdateClickListener(mainActivity)).setActionTextColor(mainActivity.resources.getColor(
                    R.color.colorAccent)).show()
        }
    }
    /**
     * Set in onCreate; the companion helpers read it, so they must not run earlier.
     */
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Built in onCreate; onSupportNavigateUp dereferences it with !!.
     */
    private var appBarConfiguration: AppBarConfiguration? = null
    /**
     * Null until onCreate. Being internal, it can be reached from other classes in the module.
     */
    internal var appUpdateManager: AppUpdateManager? = null
    private var drawerLayout: DrawerLayout? = null
    /**
     * Maps view ids to views for findCachedView and is created on first use.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Offers the install snackbar when a download finishes and unregisters itself once the update
     * is installed; all other states are ignored.
     */
    private val installStateListener: InstallStateUpdatedListener =
        object : InstallStateUpdatedListener {
            override fun onStateUpdate(installState: InstallState) {
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    showInstallSnackbar(
                        this@MainActivity)
                } else {
                    if (installState.installStatus() == InstallStatus.INSTALLED) {
                        if (appUpdateManager != null) {
                            appUpdateManager!!.unregisterListener(this)
                        }
                    }
                }
            }
        }
}
