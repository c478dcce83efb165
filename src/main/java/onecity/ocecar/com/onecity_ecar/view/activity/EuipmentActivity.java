/*
 * Shows the YanGanHongWaiSubmitBean passed under the "yangan" extra as a list through
 * EuipmentAdapter. A retry button restarts GetYanganHongwaiInfoActivity, and the header's back
 * button closes the screen.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.adapter.EuipmentAdapter;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.model.bean.YanGanHongWaiSubmitBean;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

public class EuipmentActivity extends BaseActivity implements HeadBar.HeadBarBackListener{

    private HeadBar head_bar;
    private Button bt_agin_shebei;
    private ListView list;


    @Override
    protected void init() {

        head_bar = findViewById(R.id.bind_select_headbar_shebei);
        bt_agin_shebei = findViewById(R.id.bt_agin_shebei);
        list = findViewById(R.id.device_listview_shebei);

        //重新获取
        bt_agin_shebei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(EuipmentActivity.this,GetYanganHongwaiInfoActivity.class));
                // Finishing here takes this screen out of the back stack, so leaving the new
                // activity does not return to the old result.
                finish();
            }
        });

        //返回
        head_bar.setBackListenr(this);

        //接受数据
        Intent intent = getIntent();
        // This is null when the extra is missing, and it is passed to the adapter unchanged.
        YanGanHongWaiSubmitBean int_yangan = (YanGanHongWaiSubmitBean) intent.getSerializableExtra("yangan");

        //设置适配器
        list.setAdapter(new EuipmentAdapter(this,int_yangan));


    }

    @Override
    public View getRootView() {
        View rootView = View.inflate(this, R.layout.activity_euipment,null);
        return rootView;
    }

    @Override
    public void clickBack() {
        finish();
    }
}
