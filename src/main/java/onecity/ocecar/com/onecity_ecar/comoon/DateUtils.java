package onecity.ocecar.com.onecity_ecar.comoon;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Seconds since the epoch as "yyyy-MM-dd HH:mm:ss". */
    public static String getDate(long sec) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(sec * 1000));
    }
}
