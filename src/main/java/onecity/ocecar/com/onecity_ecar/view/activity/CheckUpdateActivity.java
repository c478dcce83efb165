/*
 * Lets the user ask the server whether a newer build exists and, if one does, shows a full-width
 * update dialog and tracks its download progress. init reads the installed version name, binds the
 * views and wires the listeners. A click on the check button runs checkfun, which registers this
 * activity as the APIUtils callback and then sends the query string, so the reply reaches
 * appUpdate. showUpdate either parses the JSON reply into UpdateInfoBean and swaps the check row
 * for a progress bar until the dialog reports 100, or sets the button label for the up-to-date and
 * failed cases. The check button's text serves as the status display through all of these steps.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.model.bean.UpdateInfoBean;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;
import onecity.ocecar.com.onecity_ecar.view.widget.UpdateDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.UpdateDownLoadProgress;

/**
 * Checks the server for a newer app version. appUpdate hands the answer to the UI thread, so it
 * may arrive off the UI thread.
 */
public class CheckUpdateActivity extends BaseActivity implements View.OnClickListener, APIUtils.CheckAppUpdate {
    Button btnCheckVersion;
    Button btnIntroduction;
    /**
     * Read in init for the label and read again in checkfun before each request; if the package
     * lookup fails it stays null, and string concatenation then writes "null" into both the label
     * and the query.
     */
    String versionName;
    /**
     * code and type are sent unchanged as query parameters with every check.
     */
    String code = "oc";
    String type = "1";
    HeadBar head;
    RelativeLayout checkRl;
    TextView tvVersion;
    UpdateDownLoadProgress updateDownLoadProgress;

    @Override
    protected void init() {
        try {
            versionName = Utils.getInstance(this).getAppVersonName();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // initView must run before initEvent, because initEvent attaches listeners to the buttons
        // and header that initView looks up.
        initView();
        initEvent();
    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.checkupdate_activity, null);
    }

    private void initEvent() {
        btnCheckVersion.setOnClickListener(this);
        btnIntroduction.setOnClickListener(this);
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                finish();
            }
        });
    }

    private void initView() {
        head = findViewById(R.id.checkupdate_activity);
        // tvVersion and btnIntroduction are looked up by the same id, so both fields refer to one
        // view and the version text set below appears on it.
        tvVersion = findViewById(R.id.checkupdate_btn_introduction);
        btnIntroduction = findViewById(R.id.checkupdate_btn_introduction);
        btnCheckVersion = findViewById(R.id.checkupdate_btn_checkupdate);
        checkRl = findViewById(R.id.checkupdate_updatedownload_rl);
        updateDownLoadProgress = findViewById(R.id.checkupdate_updatedownload_progressbar_progress);
        tvVersion.setText("当前版本：V " + versionName);


    }

    public void checkfun() {
        try {
            btnCheckVersion.setText("正在检查更新");
            versionName = Utils.getInstance(this).getAppVersonName();
            Log.i("check", "versionCode:" + versionName);
            // Example: with version name 1.2 this builds code=oc&version=1.2&type=1.
            String updateParams = "code=" + code + "&version=" + versionName + "&type=" + type;
            // Sets this activity as the receiver of update replies on the APIUtils instance before
            // the request goes out.
            APIUtils.getInstance(this).setCheckAppUpdate(this);
            APIUtils.getInstance(this).checkNewVersion(updateParams);


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Only the check button is handled; clicks on other views using this listener, such as
        // btnIntroduction, do nothing.
        switch (v.getId()) {
            case R.id.checkupdate_btn_checkupdate:
                checkfun();
                break;

        }
    }


    private void goGuide() {
        startActivity(new Intent(this, GuideActivity.class));
    }

    @Override
    public void appUpdate(final boolean isNewVersion, final String result) {
        // The answer arrives on a worker thread; the dialog is built on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUpdate(isNewVersion, result);
            }
        });
    }

    /**
     * isNewVersion selects the branch. When it is true, result is the JSON body to parse. When it
     * is false, result is a status string: "20005" is shown as already up to date and any other
     * value as a failed check.
     */
    private void showUpdate(boolean isNewVersion, String result) {
        if (isNewVersion) {
            // Hides the check row and reveals the progress bar before the reply is parsed.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkRl.setVisibility(View.GONE);
                    updateDownLoadProgress.setVisibility(View.VISIBLE);
                }
            });
            Log.i("checkUpdate", "有新版本");
            Gson gson = new Gson();
            // Gson maps the reply onto UpdateInfoBean; the download URL, memo and version are read
            // from its data object.
            UpdateInfoBean updateInfoBean = gson.fromJson(result, UpdateInfoBean.class);
            UpdateInfoBean.DataBean bean = updateInfoBean.getData();
            String down_url = bean.getDown_url();
            String message = bean.getMemo();
            String version = bean.getVersion();

            // The dialog is shown only when both a URL and a memo are present; otherwise the
            // progress bar stays visible and the check row stays hidden.
            if (down_url != null && message != null) {
                Log.i("checkUpdate", "down_url" + ":" + down_url);
                final UpdateDialog updateDialog = new UpdateDialog(this, down_url, message, version);
                // The dialog window is stretched to the display width and pinned to the top, and
                // setAttributes applies this before show.
                Window daWindow = updateDialog.getWindow();
                WindowManager.LayoutParams lp = daWindow.getAttributes();
                //去除dialog周围的padding
                daWindow.getDecorView().setPadding(0, 0, 0, 0);
                //顶部显示且全屏
                lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
                lp.gravity = Gravity.TOP;
                daWindow.setAttributes(lp);

                // Not cancelable, so back presses and outside touches do not dismiss it.
                updateDialog.setCancelable(false);
                updateDialog.show();

                // The listener is set after show. Each value it reports is posted to the UI thread
                // to move the bar, and only a value of exactly 100 restores the check row, resets
                // the button text and hides the bar.
                updateDialog.setUpdateProgress(new UpdateDialog.UpdateProgress() {
                    @Override
                    public void progress(final int i) {
                        Log.i("checkUpdate", "i_ac" + ":" + i);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateDownLoadProgress.setProgress(i);
                                if (i == 100) {
                                    checkRl.setVisibility(View.VISIBLE);
                                    btnCheckVersion.setText("检查更新");
                                    updateDownLoadProgress.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });

            }
        } else {
            // result is dereferenced directly, so this branch expects a non-null status string.
            if (result.equals("20005")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnCheckVersion.setText("已是最新版本");
                    }
                });
                Log.i("checkUpdate", "无新版本");
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(CheckUpdateActivity.this, "未检测到版本", Toast.LENGTH_SHORT).show();
                        btnCheckVersion.setText("检查更新");
                    }
                });

            }
        }

    }
}
