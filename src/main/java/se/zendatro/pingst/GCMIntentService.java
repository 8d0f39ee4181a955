/*
 * Handles Google Cloud Messaging callbacks for the app. After registration it saves the
 * registration id and reports it, together with the device's udid, to a push server. Each incoming
 * message is shown as a status bar notification that opens Welcome when tapped. The notification
 * is built on the main thread, by posting from the service's callback. Unregistration,
 * deleted-message and error callbacks only log or do nothing.
 */
package se.zendatro.pingst;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * {@link IntentService} responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMBaseIntentService {

    @SuppressWarnings("hiding")
    private static final String TAG = "GCMIntentService";

    public GCMIntentService() {
        // The string is passed to the GCM base class constructor as its sender id.
        super("test");
    }

    

    @Override
    protected void onRegistered(Context context, String registrationId) {

    	// The id is stored before the server call, so it is available even if reporting it fails.
    	CommonClass.regId = registrationId;
		// CommonClass.udid has to be set before registration completes. If it is not, string
		// concatenation puts the text "null" into the URL.
		String registerURL="http://www.push-host.example/apns/user-register.php?udid="+CommonClass.udid+"&tokn="+registrationId+"&appid=296&device_type=android&android_api_key=YOUR_ANDROID_API_KEY";
		new PushNotification().execute(registerURL);

    }

    @Override
    protected void onUnregistered(Context context, String registrationId) {
       
    }

    @Override
    protected void onMessage(final Context context, final Intent intent) {
        
    	// The Runnable is posted to the main thread's looper, so the notification is built on the
    	// main thread and not on the service's worker thread.
    	Handler h = new Handler(Looper.getMainLooper());
		h.post(new Runnable() {
			@Override
			public void run() {
				// If the intent has no "message" extra, the ticker and content text will be null.
				generateNotification(context,intent.getStringExtra("message"));
		}});
    	
		Log.d("GCM", "RECIEVED A MESSAGE");
		
    }

    @Override
    protected void onDeletedMessages(Context context, int total) {
        
    	Log.i(TAG, "Received deleted messages notification");
        
    }

    @Override
    public void onError(Context context, String errorId) {
        
    	Log.i(TAG, "Received error: " + errorId);
    }

    @Override
    protected boolean onRecoverableError(Context context, String errorId) {
        
        // log message
        Log.i(TAG, "Received recoverable error: " + errorId);
        // The decision to retry is left to the base class default.
        return super.onRecoverableError(context, errorId);
    }
    
    
    private static void generateNotification(Context context, String message)
	{
		Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		int icon = R.drawable.pingst_home;
		long when = System.currentTimeMillis();
		
		String title = "Pingst";
		Intent notificationIntent = new Intent(context,Welcome.class);
		// CLEAR_TOP together with SINGLE_TOP reuses an existing Welcome instance on top of the
		// stack instead of starting a second one.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		
		// FLAG_UPDATE_CURRENT replaces the extras of any existing PendingIntent with request code
		// 0, so the latest intent always wins.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		
		Notification notification = new Notification.Builder(context).setSmallIcon(icon).setTicker(message).setWhen(when).setContentTitle(title).setContentText(message).setContentIntent(intent).build();
		// The sound is set through the public field after build(), and the builder is never given
		// one.
		notification.sound = soundUri;
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// The notification id is always 0. Each new message therefore replaces the previous
		// notification instead of adding another.
		notificationManager.notify(0, notification);
		
	}// END generateNotification()

}
