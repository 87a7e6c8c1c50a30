/*
 * Posts and refreshes one media-control notification whose play, pause and next buttons come back
 * as broadcasts. The constructor registers a receiver for those three actions, clears any earlier
 * notification, creates the channel and starts NotificationService. Each showNotification call
 * rebuilds notification 1 and reposts it in place, and the receiver hands every tapped action to
 * MainActivity.forwardControlAction. release unregisters the receiver and removes the
 * notification.
 */
package io.storage.cloudbrowser;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;

public class MediaNotificationManager {

	private Context context;
	private androidx.core.app.NotificationManagerCompat notificationManager;
	private ActionReceiver actionReceiver;

	private static class ActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			MainActivity.forwardControlAction(intent.getAction());
		}
	}

	MediaNotificationManager(Context context) {
		this.context = context;
		notificationManager = androidx.core.app.NotificationManagerCompat.from(context);
		actionReceiver = new ActionReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("PLAY");
		filter.addAction("PAUSE");
		filter.addAction("NEXT");
		context.registerReceiver(actionReceiver, filter);
		cancelNotification();
		createChannel();
		context.startService(new Intent(context, NotificationService.class));
	}

	private void createChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The id MediaPlayer must match the channel id given to the builder in
			// showNotification, because on Android 8 and later a notification on an unknown
			// channel is not shown. Low importance keeps it silent.
			NotificationChannel mChannel = new NotificationChannel("MediaPlayer", "Media Player",
					NotificationManager.IMPORTANCE_LOW);
			NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(mChannel);
			}
		}
	}

	public void showNotification(boolean status, String artPath, String title, String author) {

		// All three use request code 0 but differ in action, so the system keeps them as separate
		// PendingIntents. FLAG_UPDATE_CURRENT lets later calls reuse them.
		PendingIntent playIntent = PendingIntent.getBroadcast(context, 0, new Intent("PLAY"), PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent pauseIntent = PendingIntent.getBroadcast(context, 0, new Intent("PAUSE"), PendingIntent.FLAG_UPDATE_CURRENT);
		PendingIntent nextIntent = PendingIntent.getBroadcast(context, 0, new Intent("NEXT"), PendingIntent.FLAG_UPDATE_CURRENT);

		Intent mainActivityIntent = new Intent(context, MainActivity.class);
		mainActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainActivityIntent.setAction(Intent.ACTION_MAIN);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, "MediaPlayer");
		builder.setSmallIcon(R.drawable.icon);
		// Ongoing while playing, so it cannot be swiped away; when paused it can be dismissed.
		builder.setOngoing(status);
		builder.setContentTitle(title);
		builder.setContentText(author);
		builder.setLargeIcon(BitmapFactory.decodeFile(artPath));
		builder.setContentIntent(contentIntent);
		builder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT);
		androidx.media.app.NotificationCompat.MediaStyle mediaStyle = new androidx.media.app.NotificationCompat.MediaStyle();
		// Indexes 0 and 1 are the play-or-pause action and NEXT, which are the only two actions
		// added below.
		mediaStyle.setShowActionsInCompactView((new int[] {0, 1}));
		builder.setStyle(mediaStyle);

		// Show pause while playing, play otherwise
		if (!status) {
			builder.addAction(android.R.drawable.ic_media_play, "PLAY", playIntent);
		}
		else {
			builder.addAction(android.R.drawable.ic_media_pause, "PAUSE", pauseIntent);
		}

		builder.addAction(android.R.drawable.ic_media_next, "NEXT", nextIntent);
		// The fixed id 1 makes each call replace the previous notification, and cancelNotification
		// relies on the same id.
		notificationManager.notify(1, builder.build());
	}

	public void release() {
		context.unregisterReceiver(actionReceiver);
		cancelNotification();
	}

	public void cancelNotification() {
		notificationManager.cancel(1);
	}
}
