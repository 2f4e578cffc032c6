/*
 * Keeps the chosen weekdays as a list in the order given, defaulting to every day. The label and
 * the picker positions are derived from that list on each call, so changes made through getDays or
 * setDays show up at once.
 */
package unnamed;

import com.fenlazo.finder.android.common.model.Weekday;
import com.fenlazo.finder.cni.util.ActivityWindowUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The days of the week a schedule runs on. Positions are those of the day picker
 * (R.array.daysofweek_array), Monday first.
 */
public class DaySelection implements Serializable {

    private List<Weekday> days;

    /**
     * Every day.
     */
    public DaySelection() {
        days = new ArrayList<Weekday>(Weekday.ALL_DAYS);
    }

    public DaySelection(DaySelection other) {
        // Copies the list, so changing the copy's days leaves other's untouched.
        days = new ArrayList<Weekday>(other.days);
    }

    public List<Weekday> getDays() {
        return days;
    }

    public void setDays(List<Weekday> days) {
        this.days = days;
    }

    /**
     * @return short day names, for example "Mon - Fri"
     */
    public String getLabel() {
        return ActivityWindowUtil.formatDays(days);
    }

    /**
     * @return the picker positions of the days, Monday at 0 and Sunday at 6
     */
    public int[] getSelectedPositions() {
        int[] positions = new int[days.size()];
        for (int i = 0; i < positions.length; i++) {
            // Shifts each ordinal by six, mod 7: ordinal 1 maps to 0 and ordinal 0 maps to 6.
            positions[i] = (days.get(i).ordinal() + 6) % 7;
        }
        return positions;
    }
}
