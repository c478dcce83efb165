package onecity.ocecar.com.onecity_ecar.util;

import android.content.Context;
import android.os.PowerManager;

/**
 * Lights the screen for a push message: a wake lock that turns the screen on and is released by
 * itself after a few seconds.
 */
public class PoweMangerLight {

    private final PowerManager powerManager;

    private PoweMangerLight(Context context) {
        powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
    }

    public static PoweMangerLight getPoweMangerLight(Context context) {
        return new PoweMangerLight(context);
    }

    @SuppressWarnings("deprecation")
    public void setLightON() {
        PowerManager.WakeLock lock = powerManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "onecity:light");
        lock.acquire(5000);
    }
}
