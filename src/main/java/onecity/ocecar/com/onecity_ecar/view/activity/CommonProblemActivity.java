/*
 * Shows the help layout as a BaseActivity screen: init first looks up the header view, then
 * attaches a back listener to it.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.view.View;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * Static help page whose only behaviour is the header back button, which finishes the activity.
 */
public class CommonProblemActivity extends BaseActivity {

    HeadBar head;
    int i = 0;

    @Override
    protected void init() {
        // initView must run before initEvent, because initEvent calls setBackListenr on head,
        // which is null until initView assigns it.
        initView();
        initEvent();
    }

    @Override
    public View getRootView() {
        return View.inflate(this,R.layout.commonproble_activity,null);
    }

    private void initEvent() {
        /**
         * headbar 返回事件
         */
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
               finish();
            }
        });
    }

    private void initView() {
        head = findViewById(R.id.commoonproblem_headbar);

    }


}
