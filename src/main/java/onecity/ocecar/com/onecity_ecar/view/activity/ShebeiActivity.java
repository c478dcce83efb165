/*
 * Fills a device list from a GetYgInfoBean that arrives over EventBus rather than from a direct
 * call. The activity subscribes in init and unsubscribes in onDestroy, so a bean posted at any
 * point in its lifetime reaches showYgInfo and is turned into a new ShebeiAdapter. It also passes
 * itself to APIUtils as its SecurityInterface listener. Both the shebei_agin button and the head
 * bar back close the screen.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.adapter.ShebeiAdapter;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.model.bean.DeleteDeviceBean;
import onecity.ocecar.com.onecity_ecar.model.bean.GetSecurityBean;
import onecity.ocecar.com.onecity_ecar.model.bean.GetYgInfoBean;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.view.MerchantsDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShebeiActivity extends BaseActivity implements View.OnClickListener, HeadBar.HeadBarBackListener,
        APIUtils.SecurityInterface, AdapterView.OnItemClickListener {

    GetYgInfoBean getYgInfoBean;
    ListView shebeiListview;
    ShebeiAdapter shebeiAdapter;
    Button shebeiAgin;
    HeadBar headBar;
    private MerchantsDialog dialog;

    @Override
    protected void init() {
        // Registered on creation so the GetYgInfoBean event can fill the list.
        EventBus.getDefault().register(this);
        shebeiListview = findViewById(R.id.shebei_listview);
        shebeiAgin = findViewById(R.id.shebei_agin);
        headBar = findViewById(R.id.shebei_headb_titlebar);
        shebeiAgin.setOnClickListener(this);
        // Passes this activity to APIUtils as its SecurityInterface listener, so the allSheBei and
        // deleteDevice methods below are the ones that listener calls.
        APIUtils.getInstance(ShebeiActivity.this).setShebeiListener(this);
        shebeiListview.setOnItemClickListener(this);
        // The back listener is attached only when the layout contains the head bar.
        if (headBar != null) {
            headBar.setBackListenr(this);
        }
    }

    @Override
    public View getRootView() {
        return View.inflate(ShebeiActivity.this, R.layout.activity_shebei, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in init. Without it, EventBus would keep a reference to the
        // destroyed activity and keep delivering beans to its views.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This button closes the screen, the same as the head bar back.
            case R.id.shebei_agin:
                finish();
                break;

        }
    }

    @Subscribe
    public void showYgInfo(GetYgInfoBean getYgInfoBean) {
        // Each event builds a new adapter from the bean, replacing the previous list contents
        // rather than adding to them.
        DebugerUtils.debug("--------------getYgInfo---回调-------------" + getYgInfoBean.getValue().size());
        // The adapter takes the whole bean. An empty value list gives an empty list view, not the
        // previous entries.
        shebeiAdapter = new ShebeiAdapter(ShebeiActivity.this, getYgInfoBean);
        shebeiListview.setAdapter(shebeiAdapter);
        shebeiAdapter.notifyDataSetChanged();
    }

    @Override
    public void clickBack() {
        // Runs only when the head bar was found in init, since only then is this activity set as
        // its back listener.
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }

    @Override
    public void allSheBei(GetSecurityBean result, int t) {
    }

    @Override
    public void deleteDevice(DeleteDeviceBean de) {

    }
}
