/*
 * Shows a leaderboard screen. onCreate builds an adapter over an empty player list and attaches it
 * to a RecyclerView, starts the ad SDK, then posts the stored user id and the device id to one of
 * two endpoints. The endpoint depends on the "monthly" intent extra. The response goes to
 * LeaderboardResponseListener, which is handed this activity and so can reach players and adapter.
 * onCreate makes the progress bar visible and never hides it itself.
 */
package com.norvivel.cash.scratch.math

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.android.volley.Request
import app.network.DeviceUtils
import app.network.VolleyManager
import app.result.LeaderboardAdapter
import app.ads.AdsConfig
import app.model.LeaderboardPlayer
import app.match.ui.LeaderboardResponseListener
import app.match.ui.LeaderboardRequest
import app.match.ui.NoOpVolleyErrorListener
import app.match.ui.ResourceIds
import app.prefs.ScratchPrefs

import com.tapdaq.sdk.Tapdaq
import com.tapdaq.sdk.common.TMAdError
import com.tapdaq.sdk.listeners.TMInitListener

import java.util.ArrayList
import java.util.HashMap

class Leaderboard : AppCompatActivity(){

    /**
     * Assigned in onCreate before the request is queued, so the response listener always finds it
     * initialised.
     */
    lateinit var adapter: LeaderboardAdapter
    /**
     * Replaced by a fresh list in onCreate just before it is given to the adapter.
     */
    var players = ArrayList<LeaderboardPlayer>()
    /**
     * Stays false unless the intent carries "monthly" set to true; it picks both the title and the
     * endpoint.
     */
    var monthly = false

    private val viewCache = HashMap<Int, View?>()
    /**
     * A null lookup is stored, but a stored null looks the same as a miss, so findViewById runs
     * again next time.
     */
    private fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = findViewById(id)
            viewCache[id] = v
        }
        return v
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_learboard)

        ButterKnife.bind(this)
        players = ArrayList()
        adapter = LeaderboardAdapter(players)

        // The three lookups use the same id, so only the first one calls findViewById; the later
        // two are served from the cache.
        val list = findCachedView(ResourceIds.list) as RecyclerView
        list.adapter = adapter

        val recycler = findCachedView(ResourceIds.list) as RecyclerView
        recycler.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val listView = findCachedView(ResourceIds.list) as RecyclerView
        listView.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL))

        val config = AdsConfig()
        // The listener's callbacks only call super, so success or failure of the SDK setup does
        // not change this screen.
        Tapdaq.getInstance().initialize(this, resources.getString(R.string.tapdaq_app_id), resources.getString(R.string.tapdaq_client_key), config, TapdaqInitListener())
        // Without the extra, monthly keeps its default; with it, a missing boolean value also
        // reads as false.
        if (intent.hasExtra("monthly")) {
            monthly = intent.getBooleanExtra("monthly", false)
            if (monthly) {
                title = resources.getString(R.string.title_activity_monthly_leaderboard)
            }
        }
        // The layout must contain views with these ids, otherwise the non-null cast throws.
        val progressBar = findCachedView(ResourceIds.progressBar) as ProgressBar
        progressBar.visibility = View.VISIBLE
        val user = ScratchPrefs.loadUser(this)
        val params = HashMap<String, String>()
        params["userId"] = user.userId
        params["deviceId"] = DeviceUtils.deviceId(this)

        var url = "https://api.example/leaderboard.php"

        // For example, monthly = true switches to the monthly endpoint, which matches the monthly
        // title set above.
        if (monthly) {
            url = "https://api.example/monthly_leaderboard.php"
        }
        // The response listener receives this activity so it can fill the shared player list.
        val request = LeaderboardRequest(this, params, url, Request.Method.POST, url, LeaderboardResponseListener(this), NoOpVolleyErrorListener)
        VolleyManager.getInstance(this).addToRequestQueue(request)
    }

    /**
     * An inner class, so it keeps a reference to the enclosing activity.
     */
    inner class TapdaqInitListener : TMInitListener() {

        override fun didInitialise() {
            super.didInitialise()

        }

        override fun didFailToInitialise(tmAdError: TMAdError) {
            super.didFailToInitialise(tmAdError)

        }
    }
}
