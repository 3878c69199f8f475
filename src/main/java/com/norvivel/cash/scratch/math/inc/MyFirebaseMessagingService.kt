/*
 * Receives Firebase Cloud Messaging pushes and turns them into either a silent update of the saved
 * user or a system notification. A data message whose "type" is "updateBalance" rewrites the
 * stored user's balance. A data message without a "type" can show a notification that opens the
 * splash screen, optionally with a link and a large image. Notification payloads are also shown
 * when the first running process matches the package. showNotification relies on launchIntent from
 * onCreate and on the last notification payload kept in a field. When an image URL is present,
 * posting is handed to the Volley ImageLoader through LargeIconListener.
 */
package com.norvivel.cash.scratch.math.inc

import android.app.ActivityManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.content.edit
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.network.VolleyManager
import app.prefs.ScratchPrefs
import com.android.volley.VolleyError
import com.android.volley.toolbox.ImageLoader
import com.norvivel.cash.scratch.math.R
import com.norvivel.cash.scratch.math.SplashScreen
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * A single Intent created in onCreate and reused by every showNotification call, so a data Uri
     * set for one message stays on it until a later url replaces it.
     */
    private lateinit var launchIntent: Intent
    /**
     * The last non-null notification payload, kept across messages; showNotification reads only
     * its sound name.
     */
    private var notification: RemoteMessage.Notification? = null


    override fun onNewToken(token: String) {
        applicationContext
    }

    override fun onCreate() {
        LocalBroadcastManager.getInstance(this)
        launchIntent = Intent(this, SplashScreen::class.java)
    }


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from FCM.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        if (remoteMessage.notification != null) {
            notification = remoteMessage.notification
        }

        val user = ScratchPrefs.loadUser(this)

        // Check if message contains a data payload.
        if (!remoteMessage.data.isEmpty()) {

            val dataSet = remoteMessage.data
            // Messages that carry a "type" never post a notification on this path; only the
            // balance update is handled, and other types are ignored.
            if (dataSet.containsKey("type") && dataSet["type"] != null) {
                try {
                    when (dataSet["type"]) {
                        "updateBalance" -> {
                            // For example, balance "150" becomes 150. A missing or non-numeric
                            // balance throws here, the catch below swallows it, and nothing is
                            // saved.
                            user.currentBalance = dataSet["balance"]!!.toLong()
                            // Writes the whole user as Gson JSON under key "user" in the
                            // "user_pref" file, replacing what was stored.
                            val settings: SharedPreferences = getSharedPreferences("user_pref", Context.MODE_PRIVATE)
                            val gson = Gson()
                            settings.edit {
                                this.putString("user", gson.toJson(user))
                            }
                        }
                        else -> {
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {

                var url: String? = null
                var imageUrl: String? = null

                if (remoteMessage.data.size > 0) {
                    val data = remoteMessage.data
                    url = if (data.containsKey("url")) data["url"] else null
                    imageUrl = if (data.containsKey("image")) data["image"] else null
                }

                if (remoteMessage.notification != null) {
                    showNotification(remoteMessage.notification!!.title, remoteMessage.notification!!.body, url, imageUrl)
                }
            }

        }

        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val firstProcessName = activityManager.getRunningAppProcesses()[0].processName

        // When the first running process has the app's package name, the notification payload is
        // posted again without url or image. Both posts use id 0, so this one replaces any
        // notification posted just above.
        if (firstProcessName.equals(packageName, ignoreCase = true)) {
            if (remoteMessage.notification != null) {
                showNotification(remoteMessage.notification!!.title, remoteMessage.notification!!.body, null, null)
            }
        }
    }


    // Posts the notification with the loaded image as large icon, or without it if loading fails.
    private class LargeIconListener internal constructor(
        private val notificationBuilder: NotificationCompat.Builder,
        private val manager: NotificationManager
    ) : ImageLoader.ImageListener {

        /**
         * Volley's ImageLoader can call this at once with a null bitmap when the image is not
         * cached, and again once it loads. Each call posts id 0, so the later post replaces the
         * earlier one.
         */
        override fun onResponse(response: ImageLoader.ImageContainer, isImmediate: Boolean) {

            notificationBuilder.setLargeIcon(response.bitmap)
            manager.notify(0, notificationBuilder.build())
        }

        /**
         * A failed image load still shows the notification, just without a large icon.
         */
        override fun onErrorResponse(error: VolleyError) {

            manager.notify(0, notificationBuilder.build())
        }
    }


    /**
     * Create and show a custom notification containing the received FCM message.
     *
     * @param messageTitle FCM message title.
     * @param messageBody  FCM message body.
     */
    private fun showNotification(messageTitle: String?, messageBody: String?, url: String?, imageUrl: String?) {

        val channelId = getString(R.string.default_notification_channel_id)
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (!TextUtils.isEmpty(url)) {
            launchIntent.data = Uri.parse(url)
        }
        // Request code 0 with FLAG_ONE_SHOT means the PendingIntent can be used only once.
        val pendingIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE)
        var defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        if (!"default".equals(notification?.sound)) {
            val resName = notification?.sound
            if (!TextUtils.isEmpty(resName))
                defaultSoundUri = Uri.parse("android.resource://" + packageName + "/raw/" + resName)
        }

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val audioAttributes = AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build()
            // Android fixes a channel's sound when the channel is first created, so later calls
            // with a different sound do not change an existing channel with this id.
            val channel = NotificationChannel(channelId, resources.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT)
            channel.setSound(defaultSoundUri, audioAttributes)
            notificationManager.createNotificationChannel(channel)
        }



        // With an image URL the notification is posted by LargeIconListener after loading;
        // otherwise it is posted at once with id 0.
        if (!TextUtils.isEmpty(imageUrl)) {

            VolleyManager.getInstance(this).imageLoader.get(imageUrl, LargeIconListener(notificationBuilder, notificationManager))
        } else {
            notificationManager.notify(0, notificationBuilder.build())
        }
    }

}
