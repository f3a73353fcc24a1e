/*
 * Feeds data-only push messages straight into MessagingService.onMessageReceived and reads back
 * what the notification manager holds. A tip message with an amount and a balance must post
 * exactly one notification with a fixed title and text built from both numbers. A message without
 * a balance must post none.
 */
package ru.elvilia.app

import android.app.Notification
import android.app.NotificationManager
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    @Before
    fun start() = Host.start()

    private fun receive(vararg data: Pair<String, String>): List<Notification> {
        // Each pair becomes a data entry of the message; it carries no notification payload, so
        // anything posted comes from MessagingService itself.
        val message = RemoteMessage(Bundle().apply { data.forEach { putString(it.first, it.second) } })
        Robolectric.setupService(MessagingService::class.java).onMessageReceived(message)
        return shadowOf(Host.app.getSystemService(NotificationManager::class.java)).allNotifications
    }

    @Test
    fun tipPostsNotification() {
        // single() also fails when the message posted nothing or more than one notification.
        val notification = receive("orderId" to "15", "amount" to "300", "balance" to "1550").single()
        assertEquals("Поступление чаевых", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("+300₽. Баланс: 1550₽", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun messageWithoutBalancePostsNone() {
        assertEquals(0, receive("amount" to "300").size)
    }
}
