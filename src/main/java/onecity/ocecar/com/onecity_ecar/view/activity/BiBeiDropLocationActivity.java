/*
 * Screen with no logic of its own: getRootView inflates bibeidroplocation_activity and init leaves
 * it as is.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.view.View;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;

public class BiBeiDropLocationActivity  extends BaseActivity {
    @Override
    protected void init() {

    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.bibeidroplocation_activity,null);
    }
}
