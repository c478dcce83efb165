/*
 * Lets the user bind a tracking card to a vehicle by entering a nickname and a frame number, then
 * posts the bind request; a success also triggers a second request that carries the device
 * location. The card's MAC comes from the "onecitymac" intent extra. If that is empty, it falls
 * back to the stored "onecitymac" value, and at submit time to the stored "mac" value. While the
 * form is open, a Baidu LocationClient fills the city, address, latitude and longitude fields from
 * its callback. Leaving the nickname field checks it for uniqueness. commitTrackCard and save both
 * send bindTrackCard and register this activity as the listener, so onecitycardBind opens either
 * the photo screen or the failure screen.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import onecity.ocecar.com.onecity_ecar.ConfigDebugUtils.DebugerUtils;
import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;
import onecity.ocecar.com.onecity_ecar.util.Utils;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * 绑定GPS权限继承自{@link BaseActivity}实现类上的回调方法,{@link View.OnClickListener}填写车架号，昵称进行绑定
 */
public class BindTrackCardActivity extends BaseActivity implements View.OnFocusChangeListener, View.OnClickListener,
        HeadBar.HeadHasSaveListener,APIUtils.OneCityCardListener,HeadBar.HeadBarBackListener {
    HeadBar headBar;
    EditText trackEtNickName, trackEtebike_num;
    Button trackBtnScanCommit;

    /**
     * Starts true and is set again whenever the nickname field gains focus. It is cleared once a
     * uniqueness answer arrives, so a focus loss only sends a check if the field was focused since
     * the last answer.
     */
    private boolean isTrackHasFocus = true;
    ImageView ivIsScan;
    String city;
    /**
     * Street address from the last location fix, with "中国" removed. It stays null until a fix
     * arrives and is sent with the second bind request.
     */
    String dangeraddress;
    String trackNickName;
    String trackEtebikeNum;

    /**
     * Stay 0.0 until a fix arrives and are set back to 0.0 on network or criteria errors. These
     * values are sent as strings, such as "0.0", after a successful bind.
     */
    double latitude=0.0;
    double longitude=0.0;
    private LocationClient location;

    private String track_mac_address;
    public static final int BINDTRACKRESULT=0x1118;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_track_card);
        Intent intent=getIntent();
        track_mac_address=intent.getStringExtra("onecitymac");
        // An empty or missing extra falls back to the stored "onecitymac" value.
        if(track_mac_address==null||"".equals(track_mac_address)){
            track_mac_address=SaveUtil.getInstance(this).getString("onecitymac");
        }
        initView();
        initEvent();
    }

    /**
     * Repeats the view lookup and listener wiring done in onCreate. Each call also creates and
     * starts a new LocationClient through initView.
     */
    @Override
    protected void init() {
        initView();
        initEvent();
    }

    @Override
    public View getRootView() {
        return View.inflate(this, R.layout.activity_bind_track_card,null);
    }

    /**
     * Clicks on the nickname field and the submit button go to onClick, and focus changes on the
     * nickname field go to onFocusChange.
     */
    private void initEvent() {
        trackEtNickName.setOnClickListener(this);
        trackBtnScanCommit.setOnClickListener(this);
        trackEtNickName.setOnFocusChangeListener(this);
        headBar.setBackListenr(this);
    }


    /**
     * 初始化View组件
     */
    private void initView() {
        // The location request starts before the views are looked up, so the fields it fills may
        // be set while the form is still empty.
        getLocation();
        headBar= findViewById(R.id.bind_track_headbar);
        trackEtNickName= findViewById(R.id.bind_track_edt_nickname);
        trackEtebike_num = findViewById(R.id.bind_track_edt_nickname_ebike_num);
        trackBtnScanCommit= findViewById(R.id.bind_track_btn_scan_commit);
        ivIsScan = findViewById(R.id.bind_track_is_scan);
    }
    @Override
    public void onFocusChange( View v, boolean hasFocus) {
        switch (v.getId()) {
            //点击输入昵称之后判断是否为使用的昵称
            case R.id.bind_track_edt_nickname:
                if(hasFocus){
                    isTrackHasFocus =true;
                }
                // A focus loss only sends a check when the flag is still set and the trimmed text
                // is not empty.
                if(!hasFocus){
                    if(isTrackHasFocus){
                        // This local hides the field of the same name, and the toast in the
                        // callback uses this value.
                        String trackNickName = trackEtNickName.getText().toString().trim();
                        if (trackNickName!=null&&!trackNickName.equals("")) {
                            // For the nickname "bike" this builds "&nickname=bike".
                            String nicknameParams="&nickname="+trackNickName;
                            APIUtils.getInstance(this).checkNickName(nicknameParams);
                            APIUtils.getInstance(this).setCheckUniqueNickName(new APIUtils.CheckUniqueNickName() {
                                @Override
                                public void uniqueName(boolean isUsefull) {
                                    // The toast and the field reset are posted to the UI thread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (isUsefull) {
                                                Toast.makeText(BindTrackCardActivity.this, trackNickName + "昵称可用", Toast.LENGTH_SHORT).show();
                                            } else {
                                                Toast.makeText(BindTrackCardActivity.this, trackNickName + "昵称已经存在了，请重新填写", Toast.LENGTH_SHORT).show();
                                                // A taken nickname is cleared so the user has to
                                                // type a new one.
                                                trackEtNickName.setText("");
                                            }
                                            isTrackHasFocus =false;
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //手动绑定中的提交按钮，进行判断，满足条件后，进行网络请求绑定GPS
            case R.id.bind_track_edt_nickname:
                trackEtNickName.setFocusable(true);
                trackEtNickName.requestFocus();
                break;
            case R.id.bind_track_btn_scan_commit:
                commitTrackCard();
                break;
        }
    }
 public void commitTrackCard() {
     // Sets the field that onecitycardBind later stores as "bindname". The frame number, by
     // contrast, goes into a local variable.
     trackNickName = trackEtNickName.getText().toString().trim();
     String trackEtebikeNum = trackEtebike_num.getText().toString().trim();
     if (!trackNickName.equals("") && !TextUtils.isEmpty(trackEtebikeNum)) {
         // Uses the stored "mac" value only when neither the intent nor the stored "onecitymac"
         // value gave a MAC.
         if(track_mac_address==null||"".equals(track_mac_address)) {
             track_mac_address = SaveUtil.getInstance(BindTrackCardActivity.this).getString("mac");
         }
         DebugerUtils.debug("-------trackEtebikeNum"+trackEtebikeNum);
         // The frame number must pass Utils.isPassWord; otherwise only a toast is shown and
         // nothing is sent.
         if(!Utils.isPassWord(trackEtebikeNum)){
             Toast.makeText(BindTrackCardActivity.this, "车架号格式不能正确，请重新输入！", Toast.LENGTH_SHORT).show();
         }else {
             String types = SaveUtil.getInstance(BindTrackCardActivity.this).getString("n_mac_types");
             // An empty stored type is sent as "8".
             if("".equals(types)){
                 types = "8";
             }
             // With MAC "AA", nickname "bike", type "8" and frame "X1", this gives
             // "&mac=AA&nickname=bike&type=8&carnumber=X1".
             String params = "&mac=" + track_mac_address + "&nickname=" + trackNickName + "&type=" + types + "&carnumber=" + trackEtebikeNum;
             Log.i("trackparams", "trackparams:" + params);
             //网络请求绑定GPS，先绑定ONECITY 卡，成功后在请求绑定GPS
             APIUtils.getInstance(BindTrackCardActivity.this).bindTrackCard(params);
             // The answer comes back through onecitycardBind.
             APIUtils.getInstance(BindTrackCardActivity.this).setOneCityCardListener(this);
         }
     } else {
         // Shown when either the nickname or the frame number is empty.
         Toast.makeText(BindTrackCardActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
     }
 }
    /**
     * 扫码回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The toast appears for every result, whatever the request or result code.
        Toast.makeText(BindTrackCardActivity.this, "扫描成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void cancel() {
        finish();
    }

    @Override
    public void save() {
        // These assign the fields, as commitTrackCard does for the nickname. onecitycardBind later
        // stores the field trackNickName as "bindname".
        trackNickName = trackEtNickName.getText().toString().trim();
        trackEtebikeNum = trackEtebike_num.getText().toString().trim();
        if (!trackNickName.equals("") && !TextUtils.isEmpty(trackEtebikeNum)) {
            DebugerUtils.debug("-------trackEtebikeNum"+trackEtebikeNum);
            if(!Utils.isPassWord(trackEtebikeNum)){
                Toast.makeText(BindTrackCardActivity.this, "车架号格式不能正确，请重新输入！", Toast.LENGTH_SHORT).show();
            }else {
                // Unlike commitTrackCard, this sends no type parameter and does not fall back to
                // the stored "mac" value.
                String params = "&mac=" + track_mac_address + "&nickname=" + trackNickName + "&carnumber=" + trackEtebikeNum;
                // "bindname" is written here before the server answers, and written again in
                // onecitycardBind on success.
                SaveUtil.getInstance(BindTrackCardActivity.this).putString("bindname", trackNickName);
                String ns = SaveUtil.getInstance(this).getString("bindname");
                DebugerUtils.debug("-------trackEtebikeNum"+ns);
                Log.i("trackparams", "trackparams:" + params);
                APIUtils.getInstance(BindTrackCardActivity.this).bindTrackCard(params);
                APIUtils.getInstance(BindTrackCardActivity.this).setOneCityCardListener(this);
            }

        } else {
            Toast.makeText(BindTrackCardActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onecitycardBind(final boolean isSuccess,final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(isSuccess){
                    // finish only marks the activity to close, so the rest of this block still
                    // runs.
                    finish();
                    // The second request sends the MAC, the last coordinates and the address. It
                    // is only reached after the card bind succeeds.
                    APIUtils.getInstance(BindTrackCardActivity.this).BindTrackCard(track_mac_address,latitude+"",longitude+"",dangeraddress);
                    SaveUtil.getInstance(BindTrackCardActivity.this).putString("latitude",latitude+"");
                    SaveUtil.getInstance(BindTrackCardActivity.this).putString("longitude",longitude+"");
                    SaveUtil.getInstance(BindTrackCardActivity.this).putString("bindname",trackNickName);
                    // Records that a card is bound, next to the stored coordinates and nickname.
                    SaveUtil.getInstance(BindTrackCardActivity.this).putBoolean("bindcard",true);
                    Intent intentSuccess = new Intent(BindTrackCardActivity.this,SubmitPhotosActivity.class);
                    //绑定成功后跳转到展示当前卡片的界面
                    intentSuccess.putExtra(SubmitPhotosActivity.MAC_ADDRESS,track_mac_address);
                    startActivity(intentSuccess);
                    APIUtils.getInstance(BindTrackCardActivity.this).AddCardInfo(track_mac_address);
                    Toast.makeText(BindTrackCardActivity.this, "绑定成功",  Toast.LENGTH_SHORT).show();
                }else {
                   finish();
                    // The failure screen is told, through "cardtype", that a tracking card failed.
                    Intent intentFail = new Intent(BindTrackCardActivity.this,OneCityCardBindFial.class);
                    intentFail.putExtra("cardtype","trackcard");
                    startActivity(intentFail);
                    Toast.makeText(BindTrackCardActivity.this, "绑定失败:"+msg,  Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void clickBack() {
        finish();
    }
 /**
  * Asks for one high-accuracy fix in bd09ll coordinates with an address. With a scan span of 0,
  * the client does not repeat the request.
  */
 public void getLocation(){

     location = new LocationClient(BindTrackCardActivity.this);
     LocationClientOption option = new LocationClientOption();
     option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
     option.setCoorType("bd09ll");
     option.setScanSpan(0);
     option.setIsNeedAddress(true);
     option.setOpenGps(true);
     option.setLocationNotify(false);
     option.SetIgnoreCacheException(false);
     option.setEnableSimulateGps(false);
     option.setIgnoreKillProcess(false);
     location.setLocOption(option);
     location.registerLocationListener(new BDLocationListener() {
         @Override
         public void onReceiveLocation(BDLocation bdLocation) {
             // GPS, network and offline fixes set all four fields. Network and criteria errors
             // keep the address but zero the coordinates and leave the city as it was. Any other
             // type changes nothing.
             if(bdLocation.getLocType() == BDLocation.TypeGpsLocation){
                 city = bdLocation.getCity();
                 dangeraddress = bdLocation.getAddrStr();
                 latitude  = bdLocation.getLatitude();
                 longitude = bdLocation.getLongitude();
             }else if(bdLocation.getLocType() == BDLocation.TypeNetWorkLocation){
                 city = bdLocation.getCity();
                 dangeraddress = bdLocation.getAddrStr();
                 latitude  = bdLocation.getLatitude();
                 longitude = bdLocation.getLongitude();
             }else if (bdLocation.getLocType() == BDLocation.TypeOffLineLocation){
                 city = bdLocation.getCity();
                 dangeraddress = bdLocation.getAddrStr();
                 latitude  = bdLocation.getLatitude();
                 longitude = bdLocation.getLongitude();
             }else if(bdLocation.getLocType()==BDLocation.TypeNetWorkException){
                 dangeraddress = bdLocation.getAddrStr();
                 latitude = 0.0;
                 longitude=0.0;
             }else if(bdLocation.getLocType()==BDLocation.TypeCriteriaException){
                 dangeraddress=bdLocation.getAddrStr();
                 latitude = 0.0;
                 longitude = 0.0;
             }
             // replace removes every "中国" in the text, so "中国北京市" becomes "北京市".
             if(dangeraddress != null && dangeraddress.startsWith("中国")){
                 dangeraddress = dangeraddress.replace("中国","");
             }
         }
     });
     location.start();
 }
}
