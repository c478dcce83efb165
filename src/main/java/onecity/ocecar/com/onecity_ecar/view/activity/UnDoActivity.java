/*
 * Shows the device address passed in the "domac" extra together with a note field. Tapping the
 * confirm area checks the network and that the note is filled in, then closes the screen.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.util.NetWorkType;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

public class UnDoActivity extends AppCompatActivity  implements View.OnClickListener {
    private HeadBar headBar;
    private EditText edtContent;
    private RelativeLayout relativeLayoutSure;

    private TextView textView;

    private String mac;
    private String note;

    private int doType;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_un_do);
        Intent intent = getIntent();
        // The default 0 is used when the caller passes no "dotype".
        doType = intent.getIntExtra("dotype", 0);
        mac = intent.getStringExtra("domac");
        initView();
    }

    private void initView()
    {
        textView = findViewById(R.id.undoinfo_mac);
        edtContent = findViewById(R.id.add_undocontent);
        relativeLayoutSure = findViewById(R.id.relativelayout_undosure);

        textView.setText(mac);

        initEvent();

    }

    private void initEvent()
    {

        relativeLayoutSure.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.relativelayout_undosure:
                commitNet();
                break;
            default:
                break;
        }

    }

    private void commitNet()
    {
        int netType;
        netType = NetWorkType.getNet(this).getNetworkType();
        // A network type of 0 is treated as offline, and the user is asked to check the
        // connection.
        if(netType  == 0){
            Toast.makeText(this, "请检车您的网络是否正常，或稍后再访问！", Toast.LENGTH_SHORT).show();
        }
        else {
            String note = edtContent.getText().toString();
            DebugerUtils.debug("----note-----"+note);
            // Only a completely empty note is rejected; text made only of spaces passes. On a
            // non-empty note the screen closes without setting a result for the caller.
            if(!"".equals(note)){
                finish();
            }else {
                Toast.makeText(this, "备注不能为空，请填写备注信息！", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
