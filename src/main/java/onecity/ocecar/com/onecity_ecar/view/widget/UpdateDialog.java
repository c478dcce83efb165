/*
 * Update prompt that shows the release notes and, on confirmation, downloads an APK and hands it
 * to the system installer. OK hides both buttons, makes sure the download folder exists under
 * external storage, and starts DownLoadUtil with a listener. The listener turns byte positions
 * into a 0–100 percentage for the UpdateProgress sink. When the download completes, it launches an
 * install intent for the saved file and cancels the dialog. Cancel and back only cancel the
 * dialog.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.HttpURLConnection;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.util.downloadutil.DownLoadUtil;
import onecity.ocecar.com.onecity_ecar.util.downloadutil.DownloadListener;
import onecity.ocecar.com.onecity_ecar.util.downloadutil.Util;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    String down_url, memo, version;
    TextView tvUpdateInfo;
    Button btnOk, btnCancel;
    ImageView ivBack;

    Context mContext;

    /**
     * File name appended to the download folder; each download writes to this same path.
     */
    String file = "newOneCity.apk";

    /**
     * The memo is shown in initView; the URL is used only when OK is pressed.
     */
    public UpdateDialog(Context context, String url, String update_memo, String version) {
        super(context, R.style.tip_dialog);
        mContext = context;
        this.down_url = url;
        memo = update_memo;
        this.version = version;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatedialog);
        initView();
        initEvent();
    }

    private void initView() {
        tvUpdateInfo = findViewById(R.id.updatedialog_tv_updateinfo);
        tvUpdateInfo.setText(memo);
        btnOk = findViewById(R.id.updatedialog_btn_ok);
        btnCancel = findViewById(R.id.updatedialog_btn_cancel);
        ivBack = findViewById(R.id.updatedialog_btn_back);
        // Listeners are set here and again from onCreate; setting one a second time replaces it,
        // so each click still fires once.
        initEvent();
    }

    private void initEvent() {
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.updatedialog_btn_ok:
                // Hiding and disabling both buttons stops a second download from being started
                // while one is running.
                btnOk.setVisibility(View.GONE);
                btnCancel.setVisibility(View.GONE);
                btnOk.setClickable(false);
                btnCancel.setClickable(false);
                String downPath = Environment.getExternalStorageDirectory() + "/onecity/";
                File downPathfile = new File(downPath);
                // The folder is created only when missing, so later downloads reuse it.
                if (!downPathfile.exists()) {
                    Util.createDir(downPath);
                    Log.i("checkUpdate","不存在路径需要创建");
                } else {
                    Log.i("checkUpdate", "已经存在路径，不需要创建");
                }
                final String apkFile = downPath + file;
                DownLoadUtil downLoadUtil = new DownLoadUtil();
                Log.i("checkUpdate", "downLoadUtil：" + downPath);
                downLoadUtil.download(mContext, down_url, apkFile, new DownloadListener() {

                    // Starts at 1 so that a progress call before onPreDownload cannot divide by
                    // zero; it is then replaced by the response's content length.
                    int filesize = 1;

                    @Override
                    public void onPreDownload(HttpURLConnection connection) {
                        super.onPreDownload(connection);
                        filesize = connection.getContentLength();
                    }

                    @Override
                    public void onStart(long startLocation) {
                        super.onStart(startLocation);
                        Log.i("checkUpdate", "onStart：");
                    }

                    @Override
                    public void onProgress(long currentLocation) {
                        super.onProgress(currentLocation);
                        // Multiplying before dividing, in long arithmetic, keeps precision:
                        // 2,500,000 of 10,000,000 bytes gives 250,000,000/10,000,000 = 25.
                        int i= (int) (currentLocation*100/filesize);
                        // There is no null check here, so setUpdateProgress must be called before
                        // OK is pressed.
                        updateProgress.progress(i);
                        Log.i("checkUpdate", "onStart：" + currentLocation+",i:"+i);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        Log.i("checkUpdate", "onComplete：");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The file URI is paired with the APK MIME type so the system installer
                        // handles it.
                        intent.setDataAndType(Uri.fromFile(new File(apkFile)), "application/vnd.android.package-archive");
                        mContext.startActivity(intent);
                        UpdateDialog.this.cancel();
                    }
                });
                break;
            case R.id.updatedialog_btn_cancel:
                cancel();
                break;
            case R.id.updatedialog_btn_back:
                cancel();
                break;
        }
    }

    UpdateProgress updateProgress;

    public void setUpdateProgress(UpdateProgress updateProgress) {
        this.updateProgress = updateProgress;
    }

    public interface UpdateProgress {
        void progress(int progress);
    }
}
