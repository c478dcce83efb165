/*
 * Holds three final ints set once in the constructor and read through getters; CalDialog fills it
 * from a Calendar, adding one to its zero-based month.
 */
package onecity.ocecar.com.onecity_ecar.view.widget.cal;

/**
 * A calendar day; month is 1-based.
 */
public class CustomDate {
    private final int year;
    private final int month;
    private final int day;

    public CustomDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
