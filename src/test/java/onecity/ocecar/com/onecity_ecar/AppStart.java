package onecity.ocecar.com.onecity_ecar;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (see README): starts the app from its launcher against the backend stand-in and prints each screen it reaches. */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        AppHost.fresh();
        Activity activity = AppHost.launch();
        while (activity != null) {
            System.out.println("== " + activity.getClass().getSimpleName() + "\n" + AppHost.texts(activity));
            try {
                activity = AppHost.next(10000);
            } catch (AssertionError nothingMore) {
                activity = null;
            }
        }
    }
}
