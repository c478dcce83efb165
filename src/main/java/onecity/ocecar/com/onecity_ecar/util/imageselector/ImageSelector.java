package onecity.ocecar.com.onecity_ecar.util.imageselector;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the image picker. The chosen paths come back to the caller's onActivityResult with
 * request code {@link #IMAGE_REQUEST_CODE} and the ArrayList&lt;String&gt; extra {@link #EXTRA_RESULT}.
 */
public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";

    /** The int callers pass is not used: the request code is always IMAGE_REQUEST_CODE. */
    public static void open(Activity activity, ImageConfig config, int unused) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(ImageSelectorActivity.EXTRA_CONFIG, config);
        activity.startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }
}
