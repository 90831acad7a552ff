package unnamed;

import android.content.Context;

import java.util.Calendar;

/**
 * Enables the boot receiver and schedules the daily reminder for the next REMINDER_HOUR:00: today
 * while that is still ahead, else tomorrow.
 */
public class AppSetup {
    public static final int REMINDER_HOUR = 20;

    public AppSetup(Context context) {
        AlarmScheduler.enableBootReceiver(context);
        Calendar day = Calendar.getInstance();
        if (day.get(Calendar.HOUR_OF_DAY) >= REMINDER_HOUR) {
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        AlarmScheduler.scheduleRepeatingAlarm(context, day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH), REMINDER_HOUR, 0);
    }
}
