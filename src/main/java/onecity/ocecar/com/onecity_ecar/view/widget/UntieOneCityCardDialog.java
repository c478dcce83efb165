/*
 * Full-screen dialog that asks the user to re-enter their password and checks it. The check hashes
 * the trimmed input with Utils.getMd5String and compares it with the "userPassword" string stored
 * through SaveUtil. Both the keyboard Done action and the OK button run the same check. The result
 * goes to the optional HasInputPwd callback, and the dialog closes only on a match.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;

public class UntieOneCityCardDialog extends Dialog implements TextView.OnEditorActionListener, View.OnClickListener {

    EditText etPwd;
    ImageView ivDismiss;
    Button btnOk;
    Context mContext;
    String mac_address;


    /**
     * Sizing runs in the constructor, so it happens before onCreate inflates the content; it edits
     * the window's attributes object in place.
     */
    public UntieOneCityCardDialog(Context context) {
        super(context, R.style.tip_dialog_full_screen_custom_bg_color);
        mContext = context;
        android.view.WindowManager.LayoutParams lp =getWindow().getAttributes();
        setLayoutParams(lp);
    }

    private void setLayoutParams(WindowManager.LayoutParams lp) {

        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        View view = getWindow().getDecorView();
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);

        // Height is the screen height minus twice the top of the visible frame, e.g. heightPixels
        // 1920 with rect.top 60 gives 1800; width is the full screen width.
        lp.height =dm.heightPixels- rect.top*2;
        lp.width =dm.widthPixels;

    }

    public void setMac_address(String mac_address) {
        this.mac_address = mac_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView needs the content view to find its views, and initEvent attaches
        // listeners to the fields that initView fills.
        setContentView(R.layout.untie_onecitycard_dialog);
        initView();
        initEvent();
    }

    private void initEvent() {
        etPwd.setOnEditorActionListener(this);
        ivDismiss.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    private void initView() {
        etPwd = findViewById(R.id.unite_onecitycard_dialog_et_pwd);
        ivDismiss = findViewById(R.id.untie_onecitycard_dialog_iv_dismiss);
        btnOk = findViewById(R.id.unite_onecitycard_btn_ok);


    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        Log.i("editonr", "actionId:" + actionId);
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            inputPassword();
        }
        // Returning true consumes every editor action, but only IME_ACTION_DONE starts the
        // password check.
        return true;
    }

    private void inputPassword() {
        //判断密码输入是没有正确
        String pwd = SaveUtil.getInstance(mContext).getString("userPassword");
        // The local name shadows the field, so the EditText is reached through this.
        String etPwd = this.etPwd.getText().toString().trim();
        Log.i("editonr", "checking password");
        // equals is called on the hash, so a missing stored password just counts as a mismatch. On
        // failure the dialog stays open for another try.
        if (Utils.getMd5String(etPwd).equals(pwd)) {
            Toast.makeText(mContext, "密码正确", Toast.LENGTH_SHORT).show();
            if (hip != null) {
                hip.pwd(true);
            }
            dismiss();
        } else {
            Toast.makeText(mContext, "您输入的密码不正确", Toast.LENGTH_SHORT).show();
            if (hip != null) {
                hip.pwd(false);
            }
        }
    }

    /**
     * Optional result sink; each call is null-checked, so the dialog works without one.
     */
    private HasInputPwd hip;

    public void setHip(HasInputPwd hip) {
        this.hip = hip;
    }

    public interface HasInputPwd {
        void pwd(boolean isCorrect);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.untie_onecitycard_dialog_iv_dismiss:
                // Closing through the dismiss icon never calls the callback.
                dismiss();
                break;
            case R.id.unite_onecitycard_btn_ok:
                inputPassword();
                break;
        }
    }
}
