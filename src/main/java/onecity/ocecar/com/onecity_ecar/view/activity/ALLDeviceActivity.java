/*
 * Shows a device menu built from the activity_alldevice layout and hands clicks on its entry
 * TextViews to one shared handler. init looks up the header bar, four entry TextViews and a list
 * view, then registers this activity as the click listener for the four entries. onClick turns two
 * of those entries into launches of other activities.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * Device menu page; each entry TextView routes its clicks through onClick.
 */
public class ALLDeviceActivity extends BaseActivity implements View.OnClickListener {
    private HeadBar alldeviceHeadbar;
    private TextView alldeviceFangdiu;
    private TextView alldeviceYangan;
    private TextView alldeviceHongwai;
    private TextView alldeviceLudeng;
    private ListView deviceListviews;

    @Override
    protected void init() {
        alldeviceHeadbar = findViewById(R.id.alldevice_headbar);
        alldeviceFangdiu = findViewById(R.id.alldevice_fangdiu);
        alldeviceYangan = findViewById(R.id.alldevice_yangan);
        alldeviceHongwai = findViewById(R.id.alldevice_hongwai);
        alldeviceLudeng = findViewById(R.id.alldevice_ludeng);
        deviceListviews = findViewById(R.id.device_listviews);
        alldeviceFangdiu.setOnClickListener(this);
        alldeviceYangan.setOnClickListener(this);
        alldeviceHongwai.setOnClickListener(this);
        alldeviceLudeng.setOnClickListener(this);

    }

    @Override
    public View getRootView() {
        // Inflating with a null parent means the layout attributes of the root element are not
        // applied against any container here.
        return View.inflate(this, R.layout.activity_alldevice, null);
    }

    @Override
    public void onClick(View v) {
        // Only these two ids open another activity; any other clicked view matches no case and
        // nothing happens.
        switch (v.getId()){
            case R.id.alldevice_fangdiu:
                // This activity is not finished, so pressing back from the started screen returns
                // to this menu.
                startActivity(new Intent(this,DeviceActivity.class));
                break;
            case R.id.alldevice_yangan:
                startActivity(new Intent(this,ShebeiActivity.class));
                break;
        }
    }
}
