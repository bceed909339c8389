package ro.lanravia.caiauth.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.core.app.NotificationCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import ro.lanravia.caiauth.R

/**
 * Firebase Cloud Messaging service for PQC push authentication.
 * 
 * Receives push notifications containing:
 * - session_id: authentication session identifier
 * - rp_id: relying party (website/service) name
 * - action: what the user is being asked to approve
 * - challenge: challenge of the pending request
 * 
 * Messages without session_id or challenge are ignored.
 * 
 * Flow:
 * 1. Push notification arrives via FCM
 * 2. Service stores the request and shows a high-priority notification
 * 3. User taps → PushApprovalActivity opens
 */
class CaiPushService : FirebaseMessagingService() {
    
    companion object {
        private const val TAG = "CaiPushService"
        private const val CHANNEL_ID = "cai_auth_push"
        private const val CHANNEL_NAME = "Authentication Requests"
        private const val NOTIFICATION_ID = 1001
    }
    
    override fun onCreate() {
        super.onCreate()
        createNotificationChannel()
    }
    
    /**
     * Called when a push message is received.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        
        // Without a session id or a challenge the message is dropped with no notification and
        // nothing stored.
        val sessionId = data["session_id"] ?: return
        // Only rp_id and action fall back to defaults, so they always have a value for the
        // notification text.
        val rpId = data["rp_id"] ?: "Unknown service"
        val action = data["action"] ?: "Login"
        val challenge = data["challenge"] ?: return
        
        Log.i(TAG, "Push auth request: session=$sessionId rp=$rpId action=$action")
        
        // Store pending auth request
        getSharedPreferences("cai_push", Context.MODE_PRIVATE).edit()
            .putString("pending_session_id", sessionId)
            .putString("pending_rp_id", rpId)
            .putString("pending_action", action)
            .putString("pending_challenge", challenge)
            .apply()
        
        // Show notification
        showPushNotification(sessionId, rpId, action)
    }
    
    /**
     * Called when FCM token is refreshed.
     */
    override fun onNewToken(token: String) {
        // Only the first 20 characters of the token go to the log.
        Log.d(TAG, "FCM token refreshed: ${token.take(20)}...")
        // Store the refreshed token
        getSharedPreferences("cai_push", Context.MODE_PRIVATE).edit()
            .putString("fcm_token", token)
            .apply()
    }
    
    /**
     * Create the notification channel (Android 8+).
     */
    private fun createNotificationChannel() {
        // Once a channel exists, a later call here cannot change its importance, so
        // IMPORTANCE_HIGH holds only from the first creation.
        val channel = NotificationChannel(
            CHANNEL_ID,
            CHANNEL_NAME,
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "Post-quantum push authentication requests"
            enableVibration(true)
            enableLights(true)
        }
        
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
    }
    
    /**
     * Show a high-priority notification for the authentication request.
     */
    private fun showPushNotification(sessionId: String, rpId: String, action: String) {
        // Intent to open approval screen
        val approveIntent = Intent(this, PushApprovalActivity::class.java).apply {
            putExtra("session_id", sessionId)
            putExtra("rp_id", rpId)
            putExtra("action", action)
            putExtra("decision", "approve")
            // CLEAR_TOP reuses an open PushApprovalActivity instead of stacking a second copy.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent, so a
        // repeated push carries the latest session rather than a stale one.
        val approvePending = PendingIntent.getActivity(
            this, 0, approveIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Intent to deny
        val denyIntent = Intent(this, PushApprovalActivity::class.java).apply {
            putExtra("session_id", sessionId)
            putExtra("rp_id", rpId)
            putExtra("decision", "deny")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        
        // Request code 1 keeps this PendingIntent distinct from approve (0). Both intents target
        // the same activity, and extras do not count when intents are matched, so with a shared
        // code deny would overwrite approve's extras.
        val denyPending = PendingIntent.getActivity(
            this, 1, denyIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        
        // Tapping the notification body approves, the same as the Approve action.
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle("🔐 CAI-AUTH: $action")
            .setContentText("$rpId requests authentication")
            .setStyle(NotificationCompat.BigTextStyle()
                .bigText("$rpId is requesting: $action\n\nTap to approve with your fingerprint."))
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setAutoCancel(true)
            .setContentIntent(approvePending)
            .addAction(0, "✅ Approve", approvePending)
            .addAction(0, "❌ Deny", denyPending)
            .setDefaults(NotificationCompat.DEFAULT_ALL)
            .build()
        
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // A fixed id means each new request replaces the previous notification instead of adding
        // another.
        manager.notify(NOTIFICATION_ID, notification)
    }
}
