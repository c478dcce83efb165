/*
 * Displays one photo full-screen from a URL passed in the Intent and lets the user delete it from
 * the server by device mac and URL. A confirmation dialog starts the delete, shows a loading
 * dialog and registers this activity as the APIUtils delete listener. deleteIsSuccess then either
 * opens DeviceActivity and closes this screen, or shows the dialog again in retry form. The photo
 * list and position extras are read into fields, while display and deletion use the photourl and
 * deleteMac extras.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.model.bean.OneCityCardPhotosBean;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.view.MerchantsDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.LoadDialog;

/**
 * description：
 * 预览图片大图，点击删除按钮后根据设备mac和图片url从服务器删除该图片
 */

public class ShowBigPhotosActivity extends AppCompatActivity implements View.OnClickListener,
        APIUtils.DeletePhotoListener {
    public static final String PHOTO_POSITION = "photo_position";
    public static final String PHOTOLIST = "photo_list";
    ArrayList<OneCityCardPhotosBean> mList;
    private ImageView bigImageView; //显示原图
    private ImageView backImageView; //返回按钮
    private RelativeLayout deleteImageView; //删除按钮
    private String url; //图片的原始url
    private String mac; //该图片所属设备的mac
    private int photoId; //该设备的第几张图片
    private MerchantsDialog dialog; //删除确认dialog
    private LoadDialog loadDialog;//删除时显示的loading

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_big_photos);
        // If the caller passed no photo_list extra, this is null.
        mList = getIntent().getParcelableArrayListExtra(PHOTOLIST);
        bigImageView = findViewById(R.id.showbig_photos);
        backImageView = findViewById(R.id.showbig_photo_rlheadbar_iv_back);
        deleteImageView = findViewById(R.id.showbig_photo_rlheadbar_iv_delete);
        url = getIntent().getStringExtra("photourl");
        mac = getIntent().getStringExtra("deleteMac");
        // Falls back to 1 when the position extra is absent.
        photoId = getIntent().getIntExtra(PHOTO_POSITION, 1);
        // Picasso loads the image in the background and binds it to the view when it is ready, so
        // onCreate does not block on the download.
        Picasso.with(ShowBigPhotosActivity.this)
                .load(url)
                .into(bigImageView);
        intEvent();
    }

    private void intEvent() {
        // Created once and reused for every delete attempt, retries included.
        loadDialog = new LoadDialog(this, "正在删除中，请稍等！");
        deleteImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.showbig_photo_rlheadbar_iv_back:
                finish();
                DebugerUtils.debug("----------showBigPhtosActivity----50--statdeletephotos---");
                break;
            case R.id.showbig_photo_rlheadbar_iv_delete:
                // Argument 0 selects the first-time confirmation text; deleteIsSuccess passes 1 to
                // get the retry text.
                showDeletePhotosDialog(0);
                DebugerUtils.debug("----------showBigPhtosActivity----50--statdeletephotos---");
                break;
            default:
                break;
        }
    }

    private void deletePhotoFromServer(String mac, String photourl) {
        // The listener is set on every attempt, right before the request, so the shared APIUtils
        // instance reports this result to this activity.
        APIUtils.getInstance(ShowBigPhotosActivity.this).setDeletePhotoListener(this);
        APIUtils.getInstance(ShowBigPhotosActivity.this).deletePhoto(mac, photourl);
    }

    @Override
    public void deleteIsSuccess(Boolean isSuccess) {
        // The loading dialog is closed in both outcomes before branching.
        if (loadDialog != null) {
            loadDialog.dismiss();
        }
        if (isSuccess) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ShowBigPhotosActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
                    finish();
                    startActivity(new Intent(ShowBigPhotosActivity.this, DeviceActivity.class));
                    finish();
                }
            });
        } else {
            // On failure a retry prompt is shown and the activity stays open for it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showDeletePhotosDialog(1);
                    Toast.makeText(ShowBigPhotosActivity.this, "删除失败，请稍后重试!", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void showDeletePhotosDialog(int i) {
        View v = LayoutInflater.from(this).inflate(R.layout.zhuizongdialog_item, null);//填充布局
        TextView content = v.findViewById(R.id.dialog_tracking_tv);
        // Any value other than 1 gets the confirmation text; the padding spaces are part of the
        // displayed string.
        if (i == 1) { // 删除失败，是否重试？
            content.setText("            删除失败，是否重试？          ");
        } else {//是否要删除该照片？
            content.setText("            是否要删除该照片？          ");
        }
        // Each call builds a new dialog and replaces the field, so the button handlers below
        // dismiss the newest one.
        dialog = new MerchantsDialog(ShowBigPhotosActivity.this, v, R.style.customDialog);
        // Confirm shows the loading dialog, starts the delete with the mac and url read in
        // onCreate, and closes this prompt; the result arrives later in deleteIsSuccess.
        dialog.setEnSureText("确定", R.id.zz_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loadDialog != null) {
                    loadDialog.show();
                }
                deletePhotoFromServer(mac, url);
                dialog.dismiss();
            }
        });
        // The cancel button uses the same setter and differs only in its label and view id.
        dialog.setEnSureText("取消", R.id.zz_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                DebugerUtils.debug(" start 取消追踪功能e-----3156---");
            }
        });
        // Taps outside cannot dismiss the prompt, so the user has to pick one of the two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
