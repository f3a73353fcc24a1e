/*
 * Receives push messages and turns tip payloads into high-priority notifications on the channel
 * that MainActivity registers, each tapping back into MainActivity as a fresh task.
 */
package ru.elvilia.app

import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MessagingService : FirebaseMessagingService() {
    val TAG = "AppDebugLog"
    private lateinit var broadcaster: LocalBroadcastManager

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        Log.d(TAG, "onNewToken() called with: token = $token")
    }

    override fun onCreate() {
        broadcaster = LocalBroadcastManager.getInstance(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        handleMessage(remoteMessage)
    }

    private fun handleMessage(remoteMessage: RemoteMessage) {
        val intent = Intent(applicationContext, MainActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        val data = remoteMessage.data
        Log.d(TAG, "handleMessage: ${data["orderId"]} ${data["amount"]}")
        val amount = data["amount"]
        val balance = data["balance"]
        // Both amount and balance must be present; a message missing either posts nothing. With
        // amount 150 and balance 1200 the text reads +150₽. Баланс: 1200₽.
        if(amount == null || balance == null){
            return
        }
        // Request code 0 with FLAG_IMMUTABLE; NEW_TASK plus CLEAR_TASK on the intent means tapping
        // replaces any existing task with a new MainActivity.
        val pendingIntent: PendingIntent =
            PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE)


        var builder = NotificationCompat.Builder(this, "ru.elvilia.app.tip.new")
            .setSmallIcon(R.drawable.app_logo)
            .setContentTitle("Поступление чаевых")
            .setContentText("+${amount}₽. Баланс: ${balance}₽")
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
        with(NotificationManagerCompat.from(this)){
            // The id is the low 32 bits of the current time in milliseconds, so notifications
            // posted in different milliseconds stack instead of replacing each other.
            notify(System.currentTimeMillis().toInt(), builder.build())//generate unique int
        }
    }
}
