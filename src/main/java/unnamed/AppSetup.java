package unnamed;

import android.content.Context;

import java.util.Calendar;

/**
 * Enables the boot receiver and schedules the daily reminder for today at REMINDER_HOUR:00.
 */
public class AppSetup {
    public static final int REMINDER_HOUR = 20;

    public AppSetup(Context context) {
        AlarmScheduler.enableBootReceiver(context);
        Calendar today = Calendar.getInstance();
        AlarmScheduler.scheduleRepeatingAlarm(context, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                today.get(Calendar.DAY_OF_MONTH), REMINDER_HOUR, 0);
    }
}
