/*
 * schedule works out the next occurrence of the given hour and minute. It sets a daily repeating
 * RTC wakeup alarm that broadcasts to this receiver. Each broadcast ensures the channel exists on
 * Android O and later, then posts notification 1, which opens the launch screen and is cleared on
 * tap. Scheduling again uses an equal PendingIntent, so it replaces the earlier alarm instead of
 * adding one.
 */
package com.lanrovex.utils;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jpapps.freecall_2018.R;

import java.util.Calendar;

/**
 * The daily reminder: schedule sets the alarm, and when it fires a notification opens the app.
 */
public class NotificationScheduler extends BroadcastReceiver {

	/**
	 * The channel creation and the builder must use the same id.
	 */
	private static final String CHANNEL = "reminder";

	public static void schedule(Context context, int hour, int minute) {
		Calendar time = Calendar.getInstance();
		time.set(Calendar.HOUR_OF_DAY, hour);
		time.set(Calendar.MINUTE, minute);
		time.set(Calendar.SECOND, 0);
		// For example, scheduling 08:00 at 09:30 gives a time already passed today, so the first
		// alarm moves to 08:00 tomorrow. A time equal to now also moves.
		if (time.getTimeInMillis() <= System.currentTimeMillis()) {
			time.add(Calendar.DAY_OF_YEAR, 1);
		}
		PendingIntent reminder = PendingIntent.getBroadcast(context, 0, new Intent(context, NotificationScheduler.class), PendingIntent.FLAG_UPDATE_CURRENT);
		((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, reminder);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating an existing channel leaves it unchanged, so repeating this on each
			// broadcast has no further effect.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
		}
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The fixed id 1 means a new day's notification replaces yesterday's if it is still shown.
		manager.notify(1, new NotificationCompat.Builder(context, CHANNEL)
				.setSmallIcon(R.mipmap.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText("Today's tips are waiting for you.")
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT))
				.setAutoCancel(true)
				.build());
	}
}
