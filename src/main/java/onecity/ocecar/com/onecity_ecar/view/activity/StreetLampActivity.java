/*
 * Street lamp screen: getRootView inflates its layout with no parent, and init finds the header
 * bar in that layout and finishes the activity when the bar's back callback fires, so init needs
 * that layout to be the content already.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.view.View;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * Street lamp settings screen; it only offers the header back button.
 */
public class StreetLampActivity extends BaseActivity {

    HeadBar head;

    @Override
    protected void init() {
        head = findViewById(R.id.street_lamp_headbar);
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                finish();
            }
        });
    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_street_lamp, null);
    }
}
