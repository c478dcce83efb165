/*
 * Shows a warning that the named cards are in an abnormal state and offers three actions: close,
 * cancel, or set a do-not-disturb period. Setting a period opens DndPickerDialog at the bottom of
 * the screen. Its confirm callback turns the chosen amount and unit into milliseconds and asks
 * APIUtils to set state 3, with that interval, for every stored device of type 2 or 3. While the
 * request runs, a LoadDialog covers the screen; the update callback then closes it, shows the
 * result and finishes.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellabex.onecity.greendao.OneCity;
import com.vellabex.onecity.greendao.OneCityDao;

import java.util.List;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.DaoUtil;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;

public class LostPopActivity extends Activity implements View.OnClickListener, DndPickerDialog.PickerOkListener, APIUtils.UpdateState {
    ImageView ivDelete;
    TextView tvWr;
    TextView tvCancel,tv_lose_msg;

    OneCityDao dao;
    DaoUtil daoUtil;
    Context mContext;
    SaveUtil saveUtil;
    /**
     * Interval units in milliseconds: 3,600,000 per hour and 86,400,000 per day.
     */
    private int one_hour_timestamp = 60 * 60 * 1000;//小时
    private int one_day_timestamp = one_hour_timestamp * 24;//天
    /**
     * Set by onClick(); any unit other than the three known ones keeps the previous value, which
     * is 0 on first use.
     */
    int interval;
    LoadDialog loadDialog;
    DndPickerDialog dndPickerDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lost_pop_dialog);
        dndPickerDialog = new DndPickerDialog(this);
        saveUtil = SaveUtil.getInstance(this);
        initView();
        initEvent();
    }

    private void initEvent() {
        tvWr.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        daoUtil = DaoUtil.getInstance(this);
        dao = daoUtil.getDao();
    }

    private void initView() {
        tv_lose_msg= findViewById(R.id.tv_lose_msg);
        // With no names extra, or an empty one, the layout's own text stays.
        String names=getIntent().getStringExtra("names");
        if(names!=null&&names.length()>0){
            String msg="您的一城卡“"+names+"”处于异常状态，请注意!";
            tv_lose_msg.setText(msg);
        }
        tvWr = findViewById(R.id.lost_pop_tv_wr);
        tvCancel = findViewById(R.id.lost_pop_tv_cancel);
        ivDelete = findViewById(R.id.lost_pop_iv_delete);
        loadDialog = new LoadDialog(this, "修改状态中");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lost_pop_iv_delete:
                finish();
                break;
            case R.id.lost_pop_tv_wr:
                goWr();
                break;
            case R.id.lost_pop_tv_cancel:
                // Cancel also stores false under get_intent in SaveUtil; the close icon does not.
                SaveUtil.getInstance(this).putBoolean("get_intent", false);
                finish();
                break;
        }
    }

    private void goWr() {
        Window window = dndPickerDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        View decorView = window.getDecorView();
         
        decorView.setPadding(0, 0, 0, 0);
        // Full display width and bottom gravity turn the picker into a bottom sheet, and zero
        // decor padding lets it reach the screen edges.
        params.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
        dndPickerDialog.setPickerOkListener(this);
        dndPickerDialog.show();
        dndPickerDialog.setHasButton(true);

    }

    /**
     * 改变类型为2或3的设备的状态
     */
    private void changeMacState(int state, int interval) {
        int index = 0;

        // Reads every stored OneCity row; the type filter is applied in the loop, not in the
        // query.
        List<OneCity> list = dao.queryBuilder().build().list();
        StringBuilder macs = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Integer type = list.get(i).getType();
            // Example: three stored devices of types 2, 1 and 3 with macs m1, m2 and m3 give macs
            // "m1,m3" and, for a 2-hour choice, the params "&macs=m1,m3&type=3&interval=7200000".
            if (type == 2 || type == 3) {
                if (i < list.size() - 1) {
                    macs.append(list.get(i).getMac_address() + ",");
                } else if (i == list.size() - 1) {
                    macs.append(list.get(i).getMac_address());
                }
                index++;
            }
        }
        // With no matching device, no request goes out and the loading dialog stays hidden, so
        // onClick() finishes at once.
        if (macs.length() > 0) {
            String updateparams = "&macs=" + macs.toString() + "&type=" + state + "&interval=" + interval;

            APIUtils.getInstance(mContext).updateOneCityCardState(updateparams);
            APIUtils.getInstance(this).setUpdateStateListener(this);
            loadDialog.show();
        }
    }

    @Override
    public void onClick() {
        // Example: 3 with the unit 天 gives 3 × 86,400,000 = 259,200,000 ms, while 永不提醒 sends -1.
        int dnd_time = dndPickerDialog.getDnd_time();
        String dnd_time_unit = dndPickerDialog.getDnd_time_unit();
        if (dnd_time_unit.equals("天")) {
            interval = one_day_timestamp * dnd_time;
        } else if (dnd_time_unit.equals("小时")) {
            interval = one_hour_timestamp * dnd_time;
        } else if (dnd_time_unit.equals("永不提醒")) {
            interval = -1;
        }
        Log.i("picker", "unit:" + dnd_time_unit + ",dnd_time" + dnd_time + ",interval:" + interval);
        changeMacState(3, interval);
        // With a request sent, the screen stays behind its loading dialog until update() answers.
        if (!loadDialog.isShowing()) {
            finish();
        }
    }

    @Override
    public void update(boolean update, final String result) {
        // Closed before the result toast is posted, so the loading dialog never overlaps the
        // message.
        loadDialog.dismiss();
        // Toasts are posted through runOnUiThread, so they run on the main thread whichever thread
        // delivers this callback; the screen closes once the answer is shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (update) {
                    Toast.makeText(LostPopActivity.this, "修改状态成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(LostPopActivity.this, "修改状态失败，" + result, Toast.LENGTH_SHORT).show();
                }
                finish();
            }
        });

    }

}
