package onecity.ocecar.com.onecity_ecar;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities opened through BaseActivity so that logout can close them all.
 */
public class YApplication extends Application {

    private final List<Activity> activities = new ArrayList<>();

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Called directly on logout: finishes every tracked activity and forgets them. */
    @Override
    public void onTerminate() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        super.onTerminate();
    }
}
