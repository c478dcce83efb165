/*
 * Shows a confirmation dialog with a name and an ID card number given at construction, and on OK
 * passes them to APIUtils.doAuth as a query fragment. Views are looked up in onCreate, so the
 * buttons and the load dialog exist only after the dialog is first shown. The click handler
 * dispatches by view id to either the send path or a plain dismiss.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;

public class AuthDialog extends Dialog implements View.OnClickListener{

    Context mContext;
    LoadDialog loadDialog;
    String name,idCardNumber;
    String fail;
    Button ok,cancel;

    public AuthDialog(Context context,String name,String idCardNumber) {
        super(context, R.style.tip_dialog);
        this.name=name;
        this.idCardNumber=idCardNumber;
        mContext=context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.auth_dialog);
        TextView tv_name = findViewById(R.id.authdialog_tv_name);
        TextView tv_idcard = findViewById(R.id.authdialog_tv_idcard);
        tv_name.setText(name);
        tv_idcard.setText(idCardNumber);
        ok = findViewById(R.id.authdialog_btn_ok);
        cancel = findViewById(R.id.authdialog_btn_cancel);
        // Created on each onCreate and reused by doSave.
        loadDialog = new LoadDialog(mContext, "认证中");
        initClickEvent();
        initEvenet();
    }

    private void initEvenet() {

    }

    private void initClickEvent() {
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authdialog_btn_ok:
                doSave();
                break;
            case R.id.authdialog_btn_cancel:
                goFinish();
                break;
        }

    }

    private void goFinish() {
        dismiss();
    }

    private void doSave() {

            // Values are joined as given, so the name "A" and the number "123" produce
            // "&idcard=123&realname=A". The load dialog is shown before the call, and after doAuth
            // returns this dialog is dismissed and the load dialog is cancelled.
            String newParams = "&idcard=" + idCardNumber + "&realname=" + name;
            loadDialog.show();
            APIUtils.getInstance(mContext).doAuth(newParams);
            dismiss();
            loadDialog.cancel();

    }
}
