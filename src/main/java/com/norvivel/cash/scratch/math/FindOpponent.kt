/*
 * Runs the match-finding screen. It opens a realtime WebSocket, shows whether it is connected, and
 * shows how many players are online. When the player asks for an opponent, it sends a join message
 * and shows a timed loading dialog. A later "room" message leads to an HTTP room-data request and
 * then to the duo match screen. The state in connected, connectRequested, joinPending and
 * onlineCount is shared between the UI thread and the OkHttp listener threads, so every view
 * change from a socket callback goes through runOnUiThread. onCreate and onResume open the socket,
 * and onStop cancels it.
 */
package com.norvivel.cash.scratch.math

import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import butterknife.ButterKnife
import app.network.DeviceUtils
import app.network.VolleyManager
import app.ads.AdsConfig
import app.model.User
import app.prefs.ScratchPrefs
import com.norvivel.cash.scratch.math.inc.view.LoadingDialogFragment
import com.github.florent37.shapeofview.shapes.CircleView
import com.tapdaq.sdk.Tapdaq
import com.tapdaq.sdk.common.TMAdError
import com.tapdaq.sdk.listeners.TMInitListener
import app.match.ui.FindOpponentRequest
import app.match.ui.ImageLoadListener
import app.match.ui.NoOpVolleyErrorCallback
import app.match.ui.OnlineCountUpdater
import app.match.ui.OpponentsResponseListener
import app.match.ui.RefreshOpponentTask
import app.match.ui.RequestEnqueueTask
import app.match.ui.ResourceIds
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONException
import org.json.JSONObject

class FindOpponent : AppCompatActivity() {

    private var user: User? = null

    internal var dialog: LoadingDialogFragment? = null

    /**
     * The loading dialog receives this value in seconds: 60000 / 1000 gives 60.
     */
    private val timeoutMillis = 60000L

    /**
     * Updated only by "online" socket messages. It is reset to 0 in onCreate and whenever the
     * connection drops.
     */
    private var onlineCount = 0

    /**
     * connectRequested stays true from the start of connect() until one of the listener callbacks
     * calls setConnected. This stops a second socket from being opened while one is still pending.
     */
    private var connected: Boolean = false
    private var connectRequested: Boolean = false

    /**
     * Called from socket listener threads. The flags are written on the calling thread, while the
     * views are changed on the UI thread.
     */
    fun setConnected(connected: Boolean) {
        this.connected = connected
        this.connectRequested = false
        runOnUiThread {
            if (this.connected) {
                findViewById<TextView>(ResourceIds.connection_text)!!.text =
                    resources.getString(R.string.prompt_connected)
                findViewById<CircleView>(ResourceIds.connection_color)!!.borderColor =
                    resources.getColor(R.color.colorSuccess)
            }else {
                // After a disconnect the count starts over, so findOpponent takes the toast branch
                // until onlineCount is at least 1 again.
                onlineCount = 0
                findViewById<TextView>(ResourceIds.connection_text)!!.text =
                    resources.getString(R.string.prompt_disconnected)
                findViewById<CircleView>(ResourceIds.connection_color)!!.borderColor =
                    resources.getColor(R.color.colorDanger)
            }
        }
    }

    /**
     * Stored by requestRoomData and later passed to DuoMatch as the "room" extra.
     */
    private var roomId: String? = null

    private var joinPending = false

    /**
     * joinPending records a join asked for while offline. connect() leaves it set, so onOpen calls
     * back here once connected is true. With onlineCount below 1, only a toast is shown and nothing
     * is sent.
     */
    fun findOpponent() {
        joinPending = true
        if (connected) {
            joinPending = false
            if (onlineCount >= 1) {

            } else {
                runOnUiThread {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.error_no_user_available_to_play),
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return
            }
            runOnUiThread {
                val message = resources.getString(R.string.prompt_finding_opponent)
                // Stored in the dialog's bundle under "time", next to the message text.
                val duration = (timeoutMillis / 1000).toInt()
                val fragment = LoadingDialogFragment()
                val bundle = Bundle()
                bundle.putString("message", message)
                bundle.putInt("time", duration)
                fragment.arguments = bundle
                dialog = fragment
                fragment.show(
                    this@FindOpponent.supportFragmentManager,
                    "finding_opponent"
                )
            }

            // The send happens straight after the dialog is posted, without waiting for the dialog
            // to appear. This message carries only "type" and "userId", with no "action" field.
            webSocket!!.send(createRoomJoinMessage().toString())
        } else {
            // If a connect is already in flight this does nothing. joinPending stays true, so
            // onOpen completes the join later.
            connect()
        }
    }

    fun connect() {
        if (connectRequested) return
        connectRequested = true
        // Each attempt builds a new client, and the socket built from it replaces the previous
        // webSocket reference.
        val client = OkHttpClient.Builder().build()

        val endPoint = "wss://realtime.example/ws/"

        val request = Request.Builder()
                .url(endPoint)
                .build()

        // connect() runs on the UI thread because it is reached from onCreate, onResume and the
        // click path. onOpen calls findOpponent only after connected is true, so that path never
        // reaches connect().
        findViewById<TextView>(ResourceIds.connection_text).text = resources.getString(R.string.prompt_connecting)
        webSocket = client.newWebSocket(request, object : WebSocketListener() {
            override fun onOpen(webSocket: WebSocket, response: Response) {
                setConnected(true)
                // With no pending join, the socket auto-joins with action "auto". With a pending
                // join, it runs the full findOpponent flow, including the online-count check and
                // the dialog.
                if (!joinPending) {
                    try {
                        val message = createRoomJoinMessage().put("action", "auto")
                        this@FindOpponent.webSocket!!.send(message.toString())
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                } else {
                    findOpponent()
                }
            }

            // onClosing and onFailure both mark the socket as disconnected. This resets the count
            // and lets onResume or a tap connect again.
            override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
                setConnected(false)
            }

            override fun onMessage(webSocket: WebSocket, text: String) {
                try {
                    val message = JSONObject(text)
                    // Messages of any other type are ignored. A missing "count" or "roomId" throws
                    // a JSONException, which is caught below, so nothing changes.
                    when (message.optString("type")) {
                        "online" -> {
                            onlineCount = message.getInt("count")
                            // The updater receives the count as it was read here, not a live
                            // reference to the field.
                            runOnUiThread(OnlineCountUpdater(this@FindOpponent, onlineCount))
                        }
                        "room" -> requestRoomData(this@FindOpponent, message.getString("roomId"))
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                setConnected(false)
            }
        })
    }

    /**
     * Builds {"type":"join","userId":...} from the stored user. If a put fails, the error is
     * printed and the partly filled object is still returned.
     */
    fun createRoomJoinMessage(): JSONObject {
        val message = JSONObject()
        try {
            message.put("type", "join")
            message.put("userId", ScratchPrefs.loadUser(this).userId)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return message
    }

    /**
     * Requires user to be loaded, because ticket is read through !!.
     */
    fun updateTitle() {
        title = resources.getString(R.string.ticket_available, user!!.ticket)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_find_opponent)
        ButterKnife.bind(this@FindOpponent)
        Tapdaq.getInstance().initialize(
            this,
            resources.getString(R.string.tapdaq_app_id),
            resources.getString(R.string.tapdaq_client_key),
            AdsConfig(this),
            TapdaqInitListener()
        )

        onlineCount = 0
        // The user must be loaded before updateTitle, which dereferences it.
        user = ScratchPrefs.loadUser(this)
        findViewById<TextView>(ResourceIds.winningAmount).text = resources.getString(R.string.prompt_defeat_opponent_earn_points, user?.duoWinningAmount)
        updateTitle()
        connect()
        findViewById<TextView>(ResourceIds.find_opponent).setOnClickListener {
            findOpponent()
        }
    }

    /**
     * Assigned by connect() and used by findOpponent, onOpen and onStop.
     */
    private var webSocket: WebSocket? = null

    override fun onResume() {
        super.onResume()
        if (!connected) {
            connect()
        }
    }

    override fun onStop() {
        webSocket!!.cancel()
        super.onStop()
    }

    inner class TapdaqInitListener : TMInitListener() {
        override fun didInitialise() {
            super.didInitialise()
        }

        override fun didFailToInitialise(error: TMAdError) {
            super.didFailToInitialise(error)
        }
    }

    companion object {

        @JvmStatic
        fun loadImage(activity: FindOpponent, url: String, image: ImageView?) {
            VolleyManager.getInstance(activity).imageLoader.get(url, ImageLoadListener(image))
        }

        @JvmStatic
        fun requestRoomData(activity: FindOpponent, room: String) {
            // Runs on the socket thread. It saves the room, builds POST parameters from the user
            // id, device id and room, and posts the UI and queue work to the main thread.
            activity.roomId = room
            val params = HashMap<String, String>()
            params["userId"] = ScratchPrefs.loadUser(activity.applicationContext).userId
            params["deviceId"] = DeviceUtils.deviceId(activity.applicationContext)
            params["roomId"] = room
            activity.run {
                // The ticket is taken locally before the server answers. For example, 5 becomes 4
                // and the refresh task shows the new value.
                user!!.ticket -= 1
                runOnUiThread(RefreshOpponentTask(activity))
            }
            val request = FindOpponentRequest(
                activity,
                params,
                com.android.volley.Request.Method.POST,
                "https://backend.example/gameroom.php?action=room_data",
                OpponentsResponseListener(activity),
                NoOpVolleyErrorCallback
            )
            // The request is added to the queue on the UI thread, and the response is handled by
            // OpponentsResponseListener.
            activity.runOnUiThread(RequestEnqueueTask(activity, request))
        }

        @JvmStatic
        fun startDuoMatch(activity: FindOpponent) {
            // The tap and the 3 s task both land here: only the first starts the match.
            if (activity.isFinishing) return
            // The saved roomId travels with the intent, and this screen then finishes so going
            // back does not return to it.
            val intent = Intent(activity, DuoMatch::class.java)
            intent.putExtra("room",activity.roomId)
            activity.startActivity(intent)
            activity.finish()
        }
    }

}
