/*
 * Lists the user's bound cards and handles unbinding them. An APIUtils fetch replies in all(),
 * which builds the OneCityCardAdapter; the header button toggles btnType between normal and edit
 * mode, which shows the delete icons. A delete reaches address(), which either sends the unbind
 * right away or first asks for a password through the dialog, and pwd() then sends it. On success,
 * update() either starts a fence lookup over EventBus for a single-mac card or clears the local
 * DAO and bind flags, then reloads the list. EventBus is registered only between onStart and
 * onStop, so fence replies that arrive while the screen is stopped are not handled here. The
 * screen also receives security-device results in allSheBei and offers a confirm dialog for
 * cancelling an alarm.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.vellabex.onecity.greendao.OneCityDao;

import java.util.List;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.adapter.OneCityCardAdapter;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.model.bean.AllDeviceBean;
import onecity.ocecar.com.onecity_ecar.model.bean.AllOneCityCardBean;
import onecity.ocecar.com.onecity_ecar.model.bean.BaseCallMessage;
import onecity.ocecar.com.onecity_ecar.model.bean.BaseMessage;
import onecity.ocecar.com.onecity_ecar.model.bean.BiBeiBean;
import onecity.ocecar.com.onecity_ecar.model.bean.DeleteDeviceBean;
import onecity.ocecar.com.onecity_ecar.model.bean.GetSecurityBean;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.DaoUtil;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.util.trackshow.MerchantsDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;
import onecity.ocecar.com.onecity_ecar.view.widget.LoadDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.UntieOneCityCardDialog;
import onecity.ocecar.com.onecity_ecar.view.widget.loadview.ShapeLoadingDialog;
import onecity.ocecar.com.onecity_ecar.zxing.CommonScanActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each APIUtils listener is registered on the shared APIUtils instance in initEvent. The adapter
 * and dialog callbacks are wired in all() and initView.
 */
public class DeviceActivity extends BaseActivity implements APIUtils.SecurityInterface, HeadBar.HeadHasSaveListener, HeadBar.HeadBarBackListener, APIUtils.OneCityCardListener, APIUtils.GelAllOneCityCardListener, OneCityCardAdapter.IvDeleteInterface, OneCityCardAdapter.ClearDangerForPolice,UntieOneCityCardDialog.HasInputPwd, APIUtils.UpdateState {


    ListView lv;
    HeadBar head_bar;
    UntieOneCityCardDialog untieOneCityCardDialog;
    Boolean isHasAll = false;
    AllDeviceBean deviceBean;
    List<BiBeiBean> mList;
    LoadDialog loadDialog;
    ShapeLoadingDialog shapeLoadingDialog;
    OneCityCardAdapter adapter;
    Intent i;
    GetSecurityBean getYgInfoBean;
    /**
     * 0 means normal mode and 1 means edit mode. chooseState and clickBack switch it, and all()
     * re-applies edit mode after each reload.
     */
    private int btnType = 0;
    private MerchantsDialog dialog;
    /**
     * Set only by pwd(). Once true, later deletes on this instance skip the password dialog.
     */
    private boolean pwdIsOk = false;
    /**
     * These hold the card picked in the last delete. Type 0 uses one mac, type 1 uses the pair
     * mac1 and mac2, and type 2 leads to no request.
     */
    int currentType = -1;
    String currentMac1 = null;
    String currentMac2 = null;

    @Override
    protected void init() {
        initData();
        initView();
        initEvent();
    }


    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.device_activity, null);
    }

    private void initData() {


    }

    @Override
    public void onBackPressed() {
        // super finishes this activity, and the map screen is then started in its place.
        super.onBackPressed();
        this.startActivity(new Intent(DeviceActivity.this, MainMapActivity.class));
    }

    private Button bt_agin;

    private void initView() {
        lv = findViewById(R.id.device_listview);
        head_bar = findViewById(R.id.device_headbar);
        bt_agin = findViewById(R.id.bt_agin);
        bt_agin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentBindPeople = new Intent(DeviceActivity.this, CommonScanActivity.class);
                intentBindPeople.putExtra("bind_type", 4608);
                startActivity(intentBindPeople);
                // Closing here lets the scan screen take over instead of returning to a list that
                // may be out of date.
                finish();
            }
        });
        untieOneCityCardDialog = new UntieOneCityCardDialog(this);
        loadDialog = new LoadDialog(this, "加载中...");
        loadDialog.setCanceledOnTouchOutside(false);
        // The only dismiss is in a successful all(), so a failed first fetch leaves this dialog on
        // screen.
        loadDialog.show();


    }

    String uid;
    int bindsize;
    OneCityDao dao;

    @Override
    protected void onStart() {
        super.onStart();
        uid = SaveUtil.getInstance(this).getString("userName");
        bindsize = SaveUtil.getInstance(this).getInt("bind_size");
        Log.i("device", "bindSize:" + bindsize);
        // Paired with the unregister in onStop, so BaseCallMessage events reach onBaseMessage only
        // while the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Fetches again when the screen comes back, so a bind or unbind made on another screen
        // shows up in the list.
        APIUtils.getInstance(DeviceActivity.this).getAllOneCityCard();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is static and so is shared by every adapter. It is reset here when this screen
        // is destroyed.
        OneCityCardAdapter.istrue = true;
    }

    private void initEvent() {
        head_bar.setHasSaveListener(this);

        head_bar.setBackListenr(this);

        // The first list request goes out before the listener is set on the next line, and its
        // reply is handled in all().
        APIUtils.getInstance(this).getAllOneCityCard();

        APIUtils.getInstance(this).setGelAllOneCityCardListener(this);

        untieOneCityCardDialog.setHip(this);
        APIUtils.getInstance(this).setUpdateStateListener(this);

        // Routes security-device results to allSheBei and deleteDevice.
        APIUtils.getInstance(this).setShebeiListener(this);

    }


    @Override
    public void cancel() {
        DebugerUtils.debug("btnType:------174------cancel" + btnType);
        this.startActivity(new Intent(DeviceActivity.this, MainMapActivity.class));
        this.finish();

    }

    @Override
    public void save() {
        chooseState();
    }

    /**
     * Example: with btnType 0 a tap sets 1, labels the button "完成" and shows the delete icons. A
     * second tap hides them, stops the adapter animation and labels it "编辑" again.
     */
    private void chooseState() {

        if (btnType == 0) {
            btnType = 1;
            head_bar.setHasSave(true, "完成");
            adapter.setIvDeleteVisible();
        } else if (btnType == 1) {
            adapter.setIvDeleteGone();
            adapter.stopAnim();
            btnType = 0;
            head_bar.setHasSave(true, "编辑");
        }
    }

    @Override
    public void clickBack() {
        Log.i("btnTypeClickBack", "btnType:" + btnType);
        // In edit mode, back leaves edit mode instead of leaving the screen.
        if (btnType == 1) {
            adapter.setIvDeleteGone();
            btnType = 0;
            head_bar.setHasSave(true, "编辑");
            head_bar.setLeftTv(false, "");
        } else if (btnType == 0) {
            this.startActivity(new Intent(DeviceActivity.this, MainMapActivity.class));
            this.finish();
        }
    }

    @Override
    public void onecitycardBind(boolean get, String result) {


        Log.i("device", "device msg:" + result);

        if (get) {
            Gson gson = new Gson();
            AllOneCityCardBean allOneCityCardBean = gson.fromJson(result, AllOneCityCardBean.class);
            // This adapter is a local variable. chooseState and allSheBei keep acting on the field
            // that all() sets, and no delete or alarm callbacks are attached here.
            OneCityCardAdapter adapter = new OneCityCardAdapter(this, allOneCityCardBean.getData(), getYgInfoBean);
            lv.setAdapter(adapter);
        }
    }

    @Override
    public void all(boolean get, final String result) {
        Log.i("device", "device msg:" + result);
        if (get) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    AllOneCityCardBean allOneCityCardBean = gson.fromJson(result, AllOneCityCardBean.class);
                    adapter = new OneCityCardAdapter(DeviceActivity.this, allOneCityCardBean.getData(), getYgInfoBean);
                    adapter.setIvDeleteInterface(DeviceActivity.this);
                    adapter.setClearDangerForPolice(DeviceActivity.this);
                    DebugerUtils.debug("-----------------------309-----------" + result);
                    lv.setAdapter(adapter);
                    loadDialog.dismiss();
                    if (btnType == 1) {
                        // Edit mode is kept across reloads: showDelete is set first, and the icons
                        // are then shown in a separately posted task.
                        adapter.showDelete = true;
                        DeviceActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setIvDeleteVisible();
                            }
                        });
                    }
                }
            });

        }

    }

    @Override
    public void address(int type, String mac1, String mac2) {
        Log.i("pwdIsOk", "pwdIsOk:" + pwdIsOk);
        // Kept on every delete: pwd() sends the unbind with them, and update() clears that card.
        currentType = type;
        currentMac1 = mac1;
        currentMac2 = mac2;
        if (pwdIsOk) {
            if (type == 0) {
                // Example: mac1 "A" gives "&macs=A&type=1&interval=0". Type 1 with "A" and "B"
                // gives "&macs=A,B&type=1&interval=0".
                String updateparams = "&macs=" + mac1 + "&type=1&interval=0";
                APIUtils.getInstance(this).updateOneCityCardState(updateparams);
            } else if (type == 1) {
                String updateparams = "&macs=" + mac1 + "," + mac2 + "&type=1&interval=0";
                APIUtils.getInstance(this).updateOneCityCardState(updateparams);
            }
        } else {
            Log.i("pwdIsOk", "pwdIsOk2:" + pwdIsOk);
            // The dialog's answer comes back through pwd(), which resumes the unbind using the
            // stored card.
            untieOneCityCardDialog.show();
        }
    }

    @Override
    public void pwd(boolean input) {
        Log.i("pwdIsOk", "input:" + input);
        // A false answer clears the flag, so the next delete shows the dialog again.
        pwdIsOk = input;
        if (input) {
            // Type 0 needs mac1, and type 1 needs mac2 before both macs are sent. Type 2 sends
            // nothing.
            if (currentType == 0 & currentMac1 != null) {
                String updateparams = "&macs=" + currentMac1 + "&type=1&interval=0";
                APIUtils.getInstance(this).updateOneCityCardState(updateparams);
            } else if (currentType == 1 && currentMac2 != null) {
                String updateparams = "&macs=" + currentMac1 + "," + currentMac2 + "&type=1&interval=0";
                APIUtils.getInstance(this).updateOneCityCardState(updateparams);
            } else if (currentType == 2 && currentMac1 != null) {
            }
        }
    }

    @Override
    public void update(final boolean update, String result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (update) {
                    Toast.makeText(DeviceActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                    // A type 0 card goes through the fence lookup, and its local data is cleared
                    // only after the fence replies. Every other type clears the DAO and the
                    // has_bind and get_intent flags right away.
                    if (currentType == 0 & currentMac1 != null) {
                        queryFenceByMac();
                    } else {
                        dao = DaoUtil.getInstance(DeviceActivity.this).getDao();
                        DaoUtil.getInstance(DeviceActivity.this).clearDao(dao);
                        SaveUtil.getInstance(DeviceActivity.this).putBoolean("has_bind", false);
                        SaveUtil.getInstance(DeviceActivity.this).putBoolean("get_intent", false);
                        updateAdapter();
                    }


                    // This reload runs on every successful unbind, so a type 0 card is requested
                    // again before its fence chain finishes.
                    updateAdapter();
                } else {
                    Toast.makeText(DeviceActivity.this, "解绑失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The request is posted to the UI thread, and its reply comes back through all().
     */
    private void updateAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                APIUtils.getInstance(DeviceActivity.this).getAllOneCityCard();
            }
        });
    }

    /**
     * 根据mac查询服务器电子围栏
     */
    protected void queryFenceByMac() {
        // The fence list request carries the mac of the card being unbound.
        Utils.getInstance(this).RecursionDeleteFile();
        EventBus.getDefault().post(new BaseMessage(10001, "queryFenceList", currentMac1));
    }


    protected void deleteFence(String fenceId) {
        EventBus.getDefault().post(new BaseMessage(10002, "deleteFence", "" + fenceId));
    }

    /**
     * No thread mode is given, so this runs on the thread that posted the event, which is the
     * EventBus default. Result 20001 goes to updateFence and 20002 to callBackDeleteFence; any
     * other result is ignored.
     */
    @Subscribe
    public void onBaseMessage(BaseCallMessage event) {
        switch (event.result) {
            case 20001:
                updateFence(event.message);
                break;
            case 20002:
                callBackDeleteFence(event.message);
                break;
            default:
                break;
        }

    }


    /**
     * With status 0 and a "size" above 0, only the first fence is deleted. With no fence listed,
     * or any other status, local bind data is cleared right away.
     */
    public void updateFence(String result) {
        JSONObject dataJson = null;
        try {
            dataJson = new JSONObject(result);

            // optInt gives 0 when "size" is missing, so such a reply takes the clearing branch.
            // Example: {"status":0,"size":2,"fences":[{"fence_id":7},...]} leads to
            // deleteFence("7"). A parse failure is only logged, and local bind data stays as it
            // was.
            if (dataJson != null && dataJson.has("status") && dataJson.getInt("status") == 0 && dataJson.optInt("size") > 0) {
                JSONArray jsonArray = dataJson.getJSONArray("fences");
                JSONObject jsonObject = jsonArray.getJSONObject(0);
                int fenceId = jsonObject.getInt("fence_id");
                deleteFence(fenceId+"");
            }else{
                dao = DaoUtil.getInstance(this).getDao();
                DaoUtil.getInstance(this).clearDao(dao);
                SaveUtil.getInstance(this).putBoolean("has_bind", false);
                SaveUtil.getInstance(this).putBoolean("get_intent", false);
                updateAdapter();
            }

        } catch (JSONException e) {
           Log.e("asia","解析围栏数据失败"+e.getMessage());
        }

    }

    protected void callBackDeleteFence(String result) {
        try {
            JSONObject resultJson = new JSONObject(result);

            // Local bind data is cleared only when the delete reply has status 0. Any other status
            // or a parse error leaves the data and the list unchanged.
            if (resultJson != null && resultJson.has("status") && resultJson.getInt("status") == 0) {
                dao = DaoUtil.getInstance(this).getDao();
                DaoUtil.getInstance(this).clearDao(dao);
                SaveUtil.getInstance(this).putBoolean("has_bind", false);
                SaveUtil.getInstance(this).putBoolean("get_intent", false);
                updateAdapter();
            }
        } catch (Exception e) {
            Log.e("asia","deleteFence error:"+e.getMessage());

        }
    }

    @Override
    public void allSheBei(GetSecurityBean result, int i) {
        // With i 0, the list is fetched again so the next adapter built in all() gets this result.
        // With i 1, the result goes into the existing adapter, which must already exist, and the
        // list is redrawn.
        if (i == 0) {
            APIUtils.getInstance(this).getAllOneCityCard();

            getYgInfoBean = result;
            // The message text is compared exactly, so a null value with any other message shows
            // no toast.
            if (getYgInfoBean.getValue() == null && "查询成功，集合为空".equals(getYgInfoBean.getMessage())) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DeviceActivity.this, "没有安防设备!", Toast.LENGTH_SHORT).show();
                    }
                });
                DebugerUtils.debug("--------------494查询烟感设备回调------------" + getYgInfoBean.getMessage());

            } else if (getYgInfoBean.getValue() != null) {
                DebugerUtils.debug("--------------498查询烟感设备回调------------" + getYgInfoBean.getValue().size());

            }
        } else if (i == 1) {
            adapter.getYgInfoBean = result;
            getYgInfoBean = result;
            if ("查询成功，集合为空".equals(getYgInfoBean.getMessage())) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(DeviceActivity.this, "没有安防设备", Toast.LENGTH_SHORT).show();

                    }
                });
                adapter.notifyDataSetChanged();

                DebugerUtils.debug("--------------494删除查询烟感设备回调------------" + getYgInfoBean.getMessage());
            } else {
                DebugerUtils.debug("--------------刷新适配器----511-----" + getYgInfoBean.getValue().size());
                adapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void deleteDevice(DeleteDeviceBean de) {
        // Only shows a toast. This path does not reload the list.
        if (de != null) {
            String msg = de.getMsg();
            DebugerUtils.debug("msg----465--" + msg);
            if (de.isSuccess()) {
                Toast.makeText(DeviceActivity.this, "解绑成功", Toast.LENGTH_SHORT).show();
                DebugerUtils.debug("---------514------删除完设备，重新加载设备-----");
            } else
                Toast.makeText(DeviceActivity.this, "解绑失败，请重新解绑！", Toast.LENGTH_SHORT).show();

        }


    }

    //撤销防盗事件
    @Override
    public void clearPoliceInFo(int type, final String mac) {
        // The "取消" text goes on tv_sure and only closes the dialog; the "撤销" text goes on
        // tv_cancel and runs clearDanger.
        final View v = LayoutInflater.from(this).inflate(R.layout.dialog_item, null);
        //提示框内容
        final TextView textView = v.findViewById(R.id.dialog_tv);

        textView.setText("        请确认是否撤销防丢车辆报警！");
        dialog = new MerchantsDialog(this, v, R.style.customDialog);
        dialog.setEnSureText("取消", R.id.tv_sure, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                DebugerUtils.debug(" cancel update new version");
            }
        });

        //确认撤销按钮
        dialog.setCancelText("撤销", R.id.tv_cancel, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                clearDanger(type, mac);
                DebugerUtils.debug(" 撤销报警----");
            }
        });
        //提示框弹出时点击其它地方不消失


        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    private void clearDanger(int type, String mac) {
        // Only the mac is sent, with the fixed value 3. The screen closes without waiting for a
        // reply.
        APIUtils.getInstance(this).ClearElctricCarPolice(mac, 3);
        this.finish();
    }

}
