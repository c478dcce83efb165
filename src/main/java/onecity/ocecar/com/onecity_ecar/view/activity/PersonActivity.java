/*
 * Profile screen that shows the nickname and avatar saved in SaveUtil and lets the user change
 * them or log out. Tapping the nickname opens ChangePersonNickNameActivity. Tapping the avatar
 * opens the image selector, and each picked path is saved and uploaded on a background thread. The
 * upload outcome comes back through the change and result callbacks, registered on the HttpUtil
 * and APIUtils singletons, which update the saved avatar data and reload the picture. onStart
 * rereads the saved nickname and avatar, so edits made on other screens show on return. Logout
 * stops the fence service, wipes saved data, opens the login screen and clears the push alias.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;
import java.util.Set;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.YApplication;
import onecity.ocecar.com.onecity_ecar.adapter.AvatorLoader;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.comoon.BaiDuFenceService;
import onecity.ocecar.com.onecity_ecar.model.bean.BaseCallMessage;
import onecity.ocecar.com.onecity_ecar.model.bean.BaseMessage;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.server.HttpUtil;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.imageselector.ImageConfig;
import onecity.ocecar.com.onecity_ecar.util.imageselector.ImageSelector;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PersonActivity extends BaseActivity implements View.OnClickListener, HttpUtil.ChangeUserListener, APIUtils.ChangeUserListener, APIUtils.UploadAvatorInterface {

    TextView tvNickName;
    CircleImageView clAvator;
    RelativeLayout rlNickName;
    RelativeLayout rlAvator;
    Button quitLogin;

    @Override
    protected void init() {

        initView();
        initEvent();

    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.persondatailactivity, null);
    }

    HeadBar head;

    private void initEvent() {
        quitLogin.setOnClickListener(this);
        tvNickName.setOnClickListener(this);
        rlNickName.setOnClickListener(this);
        clAvator.setOnClickListener(this);
        rlAvator.setOnClickListener(this);
        head.setBackListenr(new HeadBar.HeadBarBackListener() {
            @Override
            public void clickBack() {
                // Back here just finishes, returning to whatever screen opened this one.
                PersonActivity.this.finish();
            }

        });
        // These registrations route the singletons' callbacks to change and result below.
        HttpUtil.getInstace(this).setChangeUserListener(this);
        APIUtils.getInstance(this).setChangeUserListener(this);
        APIUtils.getInstance(this).setUploadAvatorListener(this);
    }

    private void initView() {
        quitLogin = findViewById(R.id.setting_and_help_btn_quitlogin);
        head = findViewById(R.id.person_headbar);
        tvNickName = findViewById(R.id.person_tv_nickname);
        clAvator = findViewById(R.id.person_circle_avator);
        rlNickName = findViewById(R.id.person_rl_nickname);
        rlAvator = findViewById(R.id.person_rl_avator);
        // Loads the saved values once at setup; onStart loads them again each time the screen
        // becomes visible.
        setNickName();
        setAvator();
    }

    private void setNickName() {
        String nickname = SaveUtil.getInstance(this).getString("userNickName");
        Log.i("change", "nickname:" + nickname);
        tvNickName.setText(nickname);
    }

    private void setAvator() {
        String userAvator = SaveUtil.getInstance(this).getString("user_avator");
        String avatortime = SaveUtil.getInstance(this).getString("avatortime");
        // avatortime is appended as a query, so the URL changes whenever change stores a new time,
        // and the loader fetches a fresh image. Example: user_avator "bob.jpg" and avatortime
        // "123" give ".../headImgs/bob.jpg?=123".
        String avatorUrl = "https://api.example/unify-api/headImgs/" + userAvator + "?=" + avatortime;
        Uri uri = Uri.parse(avatorUrl);
        // Drops Picasso's cached copy for this URI, though the image is then loaded with Glide.
        Picasso.with(this).invalidate(uri);
        Log.i("change", "userAvator:" + userAvator + ",uri:" + uri);
        DebugerUtils.debug("--------avatorUrl----" + avatorUrl);
        //使用glide  避免缓存
        Glide.with(this).load(avatorUrl).into(clAvator);
    }

    @Override
    protected void onStart() {
        super.onStart();
        setNickName();
        setAvator();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void de() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_circle_avator:
                goChangeAvator();
                break;
            case R.id.person_rl_nickname:
                goChangeNickName();
                break;
            case R.id.person_tv_nickname:
                goChangeNickName();
                break;
            case R.id.setting_and_help_btn_quitlogin:
                quitLoginFun();
                break;
            default:
                break;
        }
    }

    private void goChangeAvator() {
        //跳入图片
        ImageConfig imageConfig
                = new ImageConfig.Builder(new AvatorLoader())

                .steepToolBarColor(getResources().getColor(R.color.blue))
                .titleBgColor(getResources().getColor(R.color.blue))
                .titleSubmitTextColor(getResources().getColor(R.color.white))
                .titleTextColor(getResources().getColor(R.color.white))
                .crop(1, 1, 100, 100)
                .singleSelect()
                .showCamera()
                .filePath(Environment.getExternalStorageDirectory() + "/onecity/Pictures")
                .build();

        ImageSelector.open(this, imageConfig, 2);   // 开启图片选择器
    }

    private void goChangeNickName() {
        // The trimmed text currently shown is handed to the editor under the "nickname" extra.
        String nickname = tvNickName.getText().toString().trim();
        Intent intent = new Intent(this, ChangePersonNickNameActivity.class);
        intent.putExtra("nickname", nickname);
        startActivity(intent);
    }

    //修改头像时候监听

    String newFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful picks that carry data are handled; a cancelled pick does nothing.
        if (requestCode == ImageSelector.IMAGE_REQUEST_CODE && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("select_result");
                // Each path gets its own thread, so SaveUtil access and the upload run off the UI
                // thread.
                for (final String path : pathList) {
                    //将头像文件名保存
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String username = SaveUtil.getInstance(PersonActivity.this).getString("userName");

                            // The file name comes from the saved user name, for example "bob"
                            // gives "bob.jpg". newFile is a field, because change reads it later
                            // to save the name again on success.
                            newFile = username + ".jpg";
                            //将头像名保存
                            SaveUtil.getInstance(PersonActivity.this).putString("user_avator", newFile);
                            //将头像文件路径保存
                            SaveUtil.getInstance(PersonActivity.this).putString("user_headfile", path);

                            String pwd = SaveUtil.getInstance(PersonActivity.this).getString("userPassword");
                            // Uploads with the saved account and password. The outcome arrives
                            // later through change or result.
                            APIUtils.getInstance(PersonActivity.this).uploadAvator(username, pwd, path);

                        }
                    }).start();

                }
            }
        }
    }

    //设置成功监听
    @Override
    public void change(final boolean isChange) {
        // The answer arrives on a worker thread; the UI work runs on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new avatortime is saved before setAvator runs, so the URL built there carries
                // a new query and the picture reloads instead of showing the old one.
                if (isChange) {
                    Log.i("change", "newFile:" + newFile);
                    SaveUtil.getInstance(PersonActivity.this).putString("user_avator", newFile);
                    SaveUtil.getInstance(PersonActivity.this).putString("avatortime", "" + System.currentTimeMillis());
                    Toast.makeText(PersonActivity.this, "修改头像成功", Toast.LENGTH_SHORT).show();
                    setAvator();

                } else {
                    Toast.makeText(PersonActivity.this, "修改头像失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void result(final String result) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact string "0" counts as success. Any other value shows the failure
                // toast.
                if (result.equals("0")) {
                    Log.i("devlog", "uploadAvator success");
                    Toast.makeText(PersonActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                    String userAvator = SaveUtil.getInstance(PersonActivity.this).getString("user_avator");
                    // This URL has no avatortime query. Picasso's entry for this bare URL is
                    // invalidated, then the image is loaded into clAvator with Picasso.
                    String avatorUrl = "https://api.example/unify-api/headImgs/" + userAvator;
                    Uri uri = Uri.parse(avatorUrl);
                    Picasso.with(PersonActivity.this).invalidate(uri);
                    DebugerUtils.debug("change", "userAvator:" + userAvator + ",uri:" + uri);
                    SaveUtil.getInstance(PersonActivity.this).getString("user_avator");
                    String Filepath = SaveUtil.getInstance(PersonActivity.this).getString("user_headfile");
                    DebugerUtils.debug("-------264-avatorUrl----" + avatorUrl);
                    new File(Filepath);
                    Picasso.with(PersonActivity.this).load(avatorUrl)

                            .into(clAvator);

                } else {
                    Toast.makeText(PersonActivity.this, "上传失败,请重试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Logs the result field of each BaseCallMessage delivered by EventBus.
     */
    @Subscribe
    public void onBaseMessage(BaseCallMessage event) {

        Log.i("asia", "result:" + event.result);
    }

    //退出登录
    private void quitLoginFun() {

        //停止服务走个过程，可以忽略
        BaseMessage message = new BaseMessage(10006, "stopService", "stop");
        // Posted on the default EventBus to any BaseMessage subscriber. The service is also
        // stopped directly below.
        EventBus.getDefault().post(message);

        // logout reads the saved account and password, so it goes before the wipe. Everything saved
        // is wiped, then has_guide is put back. The order matters, because clear would erase it
        // otherwise.
        APIUtils.getInstance(this).logout();
        SaveUtil.getInstance(this).clear();
        SaveUtil.getInstance(this).putBoolean("has_guide", true);

        //停止服务
        Intent i = new Intent(this, BaiDuFenceService.class);
        // The explicit Intent names BaiDuFenceService, so only that service is stopped.
        stopService(i);
        YApplication yApplication = (YApplication) getApplication();
        yApplication.onTerminate();

        // The login screen is opened before the push alias is cleared. setAlias does not wait for
        // its callback.
        startActivity(new Intent(this, LoginActivity.class));
        setAlias();


    }

    /**
     * Passes an empty alias and null tags. In the callback, codes 0 and 6002 are only logged, and
     * no retry is scheduled.
     */
    public void setAlias() {
        //不设置任何别名
        JPushInterface.setAliasAndTags(this, "", null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                switch (code) {
                    case 0:
                        DebugerUtils.debug("---------290----------clear tag and alias success");
                        break;
                    case 6002:
                        DebugerUtils.debug("LoginActivity", "Failed to set alias and tags due to timeout. Try again after 60s.");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
