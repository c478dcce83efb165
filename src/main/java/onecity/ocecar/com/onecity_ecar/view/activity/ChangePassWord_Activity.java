/*
 * Shows the password change layout returned by getRootView, and in init looks up the head bar and
 * then wires its back action.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.view.View;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * 修改密码的的界面实现类集成自{@link BaseActivity}实现头部控件的回调方法
 */
public class ChangePassWord_Activity extends  BaseActivity {

    /**
     * Only the head bar back button is handled here, and it closes the screen.
     */
    HeadBar head;
    @Override
    protected void init() {
        // initView has to run first, because initEvenet uses head, which stays null until
        // findViewById assigns it.
        initView();
        initEvenet();
    }

    @Override
    public View getRootView() {
        return View.inflate(this , R.layout.changepwd_activity , null);
    }

    private void initEvenet() {
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                finish();
            }
        });
    }

    private void initView() {
        head = findViewById(R.id.changepwd_headbar);
    }
}
