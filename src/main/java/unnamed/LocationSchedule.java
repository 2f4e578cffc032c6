/*
 * Holds a schedule's time of day, its weekdays and its notification channels while they are
 * edited. The copy constructor lets a screen change a working copy and keep the original. getTime
 * and getTimeText present the stored hour and minute.
 */
package unnamed;

import com.fenlazo.finder.cni.util.FormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A location notification: on the chosen days at the chosen time the parent is told, by the
 * chosen channels, where the line's phone is. A new one starts at the current time on every day.
 */
public class LocationSchedule implements Serializable {

    /** The server's id, null until the schedule is saved. */
    private Long id;
    private int hour;
    private int minute;
    private DaySelection days;
    private List<ScheduleNotification> notifications;

    public LocationSchedule() {
        // Starts at the current hour and minute in the default time zone.
        Calendar now = Calendar.getInstance();
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        days = new DaySelection();
        notifications = new ArrayList<ScheduleNotification>();
    }

    /**
     * A copy whose days and notification list can be changed without changing the original.
     */
    public LocationSchedule(LocationSchedule other) {
        id = other.id;
        hour = other.hour;
        minute = other.minute;
        days = new DaySelection(other.days);
        // The list is new, but the ScheduleNotification objects in it are shared with other.
        notifications = new ArrayList<ScheduleNotification>(other.notifications);
    }

    public Long getId() {
        return id;
    }

    public DaySelection getDays() {
        return days;
    }

    public List<ScheduleNotification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<ScheduleNotification> notifications) {
        this.notifications = notifications;
    }

    /**
     * The hour is expected in 0 to 23, the HOUR_OF_DAY range that getTime writes it into.
     */
    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    /**
     * @return today at the schedule's time
     */
    public Calendar getTime() {
        // Only the hour and minute are set, so the date, seconds and milliseconds stay those of
        // now: hour 13 and minute 7 give today at 13:07 with the current seconds.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        return time;
    }

    /**
     * @return the time, for example "1:07 pm"
     */
    public String getTimeText() {
        return FormatUtil.formatTime(hour, minute);
    }
}
