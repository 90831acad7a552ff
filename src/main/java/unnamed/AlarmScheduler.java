/*
 * Schedules broadcasts to ReminderReceiver through AlarmManager, either repeating daily from a
 * given calendar time or once at an exact epoch time, and enables BootReceiver. Both scheduling
 * methods build their PendingIntent from requestCode and the same intent, so a new call updates
 * that PendingIntent and the system replaces any alarm set earlier with it instead of adding
 * another. The most recent PendingIntent and AlarmManager are kept in static fields.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.brivatia.love.photo.frames.BootReceiver;
import com.brivatia.love.photo.frames.ReminderReceiver;

import java.util.Calendar;
import java.util.TimeZone;

public class AlarmScheduler {
    /**
     * Both scheduling methods use this value. Changing it between calls yields a separate
     * PendingIntent, so the earlier alarm would stay scheduled alongside the new one.
     */
    public static int requestCode = 100;
    private static PendingIntent pendingIntent;
    private static AlarmManager alarmManager;
     
    public static void scheduleRepeatingAlarm(Context context,int year,int month,int day,int hour,int minutes) {
         
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The month is zero-based as in Calendar, so 0 means January. Seconds and milliseconds
        // keep their current values because only the fields up to minutes are set.
        calendar.set(year, month, day, hour,minutes);
        String date=calendar.get(Calendar.DATE)+"-"+calendar.get(Calendar.MONTH)+"-"+calendar.get(Calendar.YEAR)+"- at "+calendar.get(Calendar.HOUR_OF_DAY)+":"+
        		calendar.get(Calendar.MINUTE);
        
        Log.w("msg", "scheduleRepeatingRTCN " +date);
        Log.w("msg", "calendar.getTimeInMillis()  " +calendar.getTimeInMillis());
        
        Intent intent = new Intent(context, ReminderReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Fires about once a day from the given time. Inexact delivery lets the system batch this
        // alarm with others, and RTC_WAKEUP wakes the device when it fires.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() , AlarmManager.INTERVAL_DAY, pendingIntent);
         
    }
     
    public static void scheduleExactAlarm(Context context,long time) {
         
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.setTimeInMillis(time);

        String date=calendar.get(Calendar.DATE)+"-"+calendar.get(Calendar.MONTH)+"-"+calendar.get(Calendar.YEAR)+"- at "+calendar.get(Calendar.HOUR_OF_DAY)+":"+
        calendar.get(Calendar.MINUTE);
        
        Log.w("msg", "scheduleRepeatingRTCN " +date);
        Log.w("msg", "calendar.getTimeInMillis()  " +calendar.getTimeInMillis());
        
        Intent intent = new Intent(context, ReminderReceiver.class);
        pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Picks the most precise call the running API level offers: exact even in idle mode from
        // M, exact from KitKat, and plain set below that.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                    pendingIntent);
        }
        else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }


    }
     
    public static void enableBootReceiver(Context context) {
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();
         
        // DONT_KILL_APP keeps the running process alive while the component's enabled state
        // changes.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }
}
