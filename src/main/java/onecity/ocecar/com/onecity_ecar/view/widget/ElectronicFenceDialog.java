/*
 * Shows a notice dialog in the tip_dialog style with a single wired button, elec_fence_btn, which
 * dismisses it. The layout is set and the button bound in onCreate, so the button exists only once
 * the dialog is first shown.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import onecity.ocecar.com.onecity_ecar.R;

public class ElectronicFenceDialog extends Dialog implements View.OnClickListener{
    Button btnOk;

    public ElectronicFenceDialog(Context context) {
        super(context, R.style.tip_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.electronic_fence_dialog);
        initView();
        initEvent();
    }

    private void initView() {
        btnOk= findViewById(R.id.elec_fence_btn);
    }

    private void initEvent() {
        btnOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the fence button is handled; any other view id falls through and does nothing.
        switch(v.getId()){
            case R.id.elec_fence_btn:
                dismiss();
                break;
        }
    }
}
