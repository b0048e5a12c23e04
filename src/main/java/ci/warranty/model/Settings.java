/*
 * Holds one int, days_Remind, which starts at 0 until set.
 */
package ci.warranty.model;

public class Settings {
    int days_Remind;

    public int getDays_Remind() {
        return days_Remind;
    }

    public void setDays_Remind(int days_Remind) {
        this.days_Remind = days_Remind;
    }

}
