/*
 * Wraps Log.d behind a static flag, so messages go to the fixed tag or to a caller-given tag only
 * while isDebug is true.
 */
package onecity.ocecar.com.onecity_ecar.ConfigDebugUtils;

import android.util.Log;

public class DebugerUtils {
    private static String Debug="AAA";
    /**
     * Setting this to false silences both debug methods.
     */
    private static boolean isDebug=true;
    //debug
    public static void debug(String debug){
        if (isDebug){
            Log.d(Debug,debug);
        }
    }
    public static void debug(String tag_station,String debug){
        if (isDebug){
            Log.d(tag_station,debug);
        }
    }
}
