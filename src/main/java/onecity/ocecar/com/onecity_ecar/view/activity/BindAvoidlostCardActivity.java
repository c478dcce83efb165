/*
 * Lets the user pair two cards at once, one for a person and one for an object, by scanning each
 * with CaptureActivity and giving each a nickname. Each scan button starts the scanner with its
 * own request code. onActivityResult stores the returned card_mac_address for that side and shows
 * its tick, and once both ticks are visible showSubmit adds a submit action to the head bar. When
 * a nickname field that had focus loses it, the trimmed name is sent to APIUtils for a uniqueness
 * check, and a taken name is cleared. save validates both names and addresses and sends one bind
 * request, and onecitycardBind opens a success or failure screen.
 */
package onecity.ocecar.com.onecity_ecar.view.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.base.BaseActivity;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.scan.activity.CaptureActivity;
import onecity.ocecar.com.onecity_ecar.view.widget.HeadBar;

/**
 * 绑定防丢卡 中的person和object卡
 */
public class BindAvoidlostCardActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, HeadBar.HeadHasSaveListener, APIUtils.OneCityCardListener, HeadBar.HeadBarBackListener {


    public int peopleCardQrcode = 0;
    public int objectCardQrcode = 0;
    /**
     * Request codes that tell onActivityResult which side, object or person, a scanner result
     * belongs to.
     */
    public static final int BINDPEOPLERESULT =  0x1116; //绑定人的请求吗
    public static final int BINDOBJECTRESULT = 0x1117; //绑定物体的请求码
    Button objectBtnScan;
    Button peopleBtnScan;
    EditText objectEtNickName;
    EditText peopleEtNickName;
    ImageView objectIvIsScan;
    ImageView peopleIvIsScan;
    /**
     * Person card address from the last scan result; it stays null until a scan returns one.
     */
    private String people_mac_address;

    private String object_mac_address;
    /**
     * Set when the field gains focus and cleared once the nickname check answers; the lost-focus
     * branch in onFocusChange only runs while it is true.
     */
    private boolean isObjectHasFocus = false;
    private boolean isPeopleHasFocus = false;
    private String initNickName = "请填写一城卡昵称";
    private HeadBar headBar;



    @Override
    protected void init() {
        // initView must run first, because initEvent attaches listeners to the views it looks up.
        initView();
        initEvent();

    }

    @Override
    public View getRootView() {
        return View.inflate(this,R.layout.activity_bind_avoidlost_card,null);
    }


    /**
     * Registers this activity as the card-bind listener on APIUtils, so onecitycardBind receives
     * the outcome of the request sent by save().
     */
    private void initEvent() {
        objectBtnScan.setOnClickListener(this);
        peopleBtnScan.setOnClickListener(this);
        objectEtNickName.setOnFocusChangeListener(this);
        peopleEtNickName.setOnFocusChangeListener(this);

        //设置一城卡监听
        APIUtils.getInstance(this).setOneCityCardListener(this);
        headBar.setBackListenr(this); //返回监听
    }

    private void initView() {
        objectBtnScan = findViewById(R.id.bind_avoidlost_card_object_btn_scan);
        peopleBtnScan = findViewById(R.id.bind_avoidlost_card_people_btn_scan);
        objectEtNickName = findViewById(R.id.bind_avoidlost_card_object_et_nickname);
        peopleEtNickName = findViewById(R.id.bind_avoidlost_card_people_et_nickname);
        objectIvIsScan = findViewById(R.id.bind_avoidlost_card_object_isscan);
        peopleIvIsScan = findViewById(R.id.bind_avoidlost_card_people_is_scan);
        headBar = findViewById(R.id.bind_avoidlost_headbar);

    }



    @Override
    public void onClick(View v) {
        // Only the two scan buttons are registered with this listener, so other ids fall through
        // and do nothing.
        switch (v.getId()){
            case R.id.bind_avoidlost_card_people_btn_scan:
                bindPeople();
                break;
            case R.id.bind_avoidlost_card_object_btn_scan:
                bindObject();
                break;
        }
    }

    /**
     * 绑定person物体
     */
    private void bindPeople(){
        Intent intentBindPeople = new Intent(this,CaptureActivity.class);
        // The "bind_type" extra differs per side (4377 here, 4376 for the object) so the scanner
        // knows which card it is scanning.
        intentBindPeople.putExtra("bind_type",4377);
        startActivityForResult(intentBindPeople,BINDPEOPLERESULT);
        // If the field had focus, clearing it fires onFocusChange with hasFocus false, which can
        // start a nickname check before the scanner returns.
        peopleEtNickName.clearFocus(); //清楚焦点
    }

    /**
     * 绑定对象
     */
    private void bindObject(){
        Intent intentBindObject = new Intent(this,CaptureActivity.class);
        intentBindObject.putExtra("bind_type",4376);
        startActivityForResult(intentBindObject,BINDOBJECTRESULT);
        objectEtNickName.clearFocus();
    }






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan that returns no Intent leaves the stored address and the UI unchanged. A result
        // whose Intent lacks card_mac_address resets that side to unscanned.
        if (data != null){
            String card_mac_address = data.getStringExtra("card_mac_address");
            if (requestCode == BINDOBJECTRESULT){
                object_mac_address = card_mac_address;
                if (object_mac_address != null){
                    objectIvIsScan.setVisibility(View.VISIBLE);
                    objectBtnScan.setText("扫描成功");
                } else {
                    objectIvIsScan.setVisibility(View.GONE);
                    objectBtnScan.setText("扫描");
                }

            } else  if (requestCode == BINDPEOPLERESULT){
                people_mac_address = card_mac_address;
                if (people_mac_address != null){
                    peopleIvIsScan.setVisibility(View.VISIBLE);
                    peopleBtnScan.setText("扫描成功");
                } else {
                    peopleIvIsScan.setVisibility(View.GONE);
                    peopleBtnScan.setText("扫描");
                }
            }
            // Checked after every result, so submit appears as soon as the second side succeeds.
            showSubmit();
        }

    }

    /**
     * 显示提交按钮
     */
    private void showSubmit(){
        // The tick visibility serves as the "both scanned" state. This method only ever turns
        // submit on, so a later rescan that resets one side does not turn it off here.
        if (objectIvIsScan.getVisibility() == View.VISIBLE && peopleIvIsScan.getVisibility() == View.VISIBLE){
            headBar.setHasSave(true,"提交");
            // save() can only be reached after both cards have shown a successful scan, because
            // its listener is attached only here.
            headBar.setHasSaveListener(this);
        }
    }




    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){
            case R.id.bind_avoidlost_card_people_et_nickname:
                Log.i("hasFocus","v:"+v.getId()+"hasFocus:"+hasFocus);
                 //获焦点
                if (hasFocus)
                    isPeopleHasFocus = true;
                //失去焦点
                if (!hasFocus && isPeopleHasFocus){ //输入框失去焦点
                    // Trimming makes a name of only spaces count as empty, so no check is sent for
                    // it.
                    final String peopleNickName = peopleEtNickName.getText().toString().trim(); //得到输入的名字
                    if (!peopleNickName.equals("") && peopleNickName != null){ //如果不为空
                        // Same "&key=value" fragment style that save() uses for the bind request.
                        String nicknameParams = "&nickname=" + peopleNickName;
                        //检查昵称
                        APIUtils.getInstance(this).checkNickName(nicknameParams);
                        // The answer is handed to this callback, which posts to the UI thread with
                        // runOnUiThread before it shows Toasts or edits the field.
                        APIUtils.getInstance(this).setCheckUniqueNickName(new APIUtils.CheckUniqueNickName() {
                            @Override
                            public void uniqueName(final boolean isUsefull) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isUsefull)  //如果昵称可用
                                            Toast.makeText(BindAvoidlostCardActivity.this,peopleNickName+"昵称可用",Toast.LENGTH_SHORT).show();
                                        else { //如果昵称不可用
                                            Toast.makeText(BindAvoidlostCardActivity.this,peopleNickName+"昵称已经存在了，请重新填写",Toast.LENGTH_SHORT).show();
                                            // Clearing a taken name makes save() reject the form
                                            // as empty until a new name is typed.
                                            peopleEtNickName.setText(""); //text置为空
                                            }
                                        // Reset after each answer, so the field is checked again
                                        // only after it regains focus and loses it.
                                        isPeopleHasFocus = false;
                                    }

                                });

                            }
                        });


                    }
                }
                break;
            case R.id.bind_avoidlost_card_object_et_nickname:
                Log.i("hasFocus","v:"+v.getId()+"hasFocus:"+hasFocus);
                if (hasFocus) //如果获得焦点
                    isObjectHasFocus = true;
                // Mirrors the person branch for the object nickname field, with its own focus
                // flag.
                if (!hasFocus && isObjectHasFocus){ //如果失去焦点
                    final String objectNickName = objectEtNickName.getText().toString().trim(); //得到输入的名字
                    if (!objectNickName.equals("") && objectNickName != null){ //如果不为空则检查可用性
                        String nicknameParams = "&nickname=" + objectNickName;
                        //检查昵称
                        APIUtils.getInstance(this).checkNickName(nicknameParams);
                        APIUtils.getInstance(this).setCheckUniqueNickName(new APIUtils.CheckUniqueNickName() {  //检查昵称可用性
                            @Override
                            public void uniqueName(final boolean isUsefull){ //是否昵称可用
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isUsefull)  //如果昵称可用
                                            Toast.makeText(BindAvoidlostCardActivity.this,objectNickName+"昵称可用",Toast.LENGTH_SHORT).show();
                                        else {
                                            Toast.makeText(BindAvoidlostCardActivity.this,objectNickName+"昵称已经存在了，请重新填写",Toast.LENGTH_SHORT).show();
                                            objectEtNickName.setText(""); //text置为空
                                            }

                                            isObjectHasFocus = false;
                                    }
                                });


                            }
                        });
                    }
                }

                break;
        }
    }




    @Override
    public void cancel() {  //取消回调接口
        // Cancel from the head bar just closes the screen without sending anything.
        finish();
    }

    @Override
    public void save() {
        String objectNickName = objectEtNickName.getText().toString().trim(); //获得昵称
        String peopleNickName = peopleEtNickName.getText().toString().trim();
        // Checks run in order (empty names, equal names, same card), and the first one that fails
        // shows a Toast and sends nothing. For example, naming both cards "bag" stops at "名字不能相同".
        if (objectNickName.equals("") || peopleNickName.equals("")){
            Toast.makeText(this,"昵称都不能为空",Toast.LENGTH_SHORT).show();
        } else if (objectNickName.equals(peopleNickName)){
            Toast.makeText(this,"名字不能相同",Toast.LENGTH_SHORT).show();
        } else if (people_mac_address.equals(object_mac_address)){
            Toast.makeText(this,"不能提交同一张一城卡",Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,"提交",Toast.LENGTH_SHORT).show();
            //提交防丢卡
            String params = "&mac=" + people_mac_address + "&nickname=" + peopleNickName
                    + "&sMac=" + object_mac_address + "&sNickname=" + objectNickName ;
            // The person card's values use plain keys and the object card's use an "s" prefix.
            // With person A/Tom and object B/Bag, this gives
            // "&mac=A&nickname=Tom&sMac=B&sNickname=Bag".
            APIUtils.getInstance(this).BindAvoidLostCard(params);
        }


    }

    /**
     * 一城卡绑定成功与否
     */
    @Override
    public void onecitycardBind(final boolean isSuccess,final String msg) {
        // The bind result is posted to the UI thread before it starts activities or shows Toasts.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSuccess){  //如果绑定成功
                    Intent intentSuccess = new Intent(BindAvoidlostCardActivity.this,SubmitPhotosActivity.class);
                    intentSuccess.putExtra("card_type","avoidlostcard");
                    // Only the person card's address goes to SubmitPhotosActivity, together with
                    // card_type "avoidlostcard" and hasSubmit true.
                    intentSuccess.putExtra(SubmitPhotosActivity.MAC_ADDRESS,people_mac_address);
                    intentSuccess.putExtra("hasSubmit",true);
                    startActivity(intentSuccess);
                    Toast.makeText(BindAvoidlostCardActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                    } else {
                    Intent intentFail = new Intent(BindAvoidlostCardActivity.this, OneCityCardBindFial.class); //绑定失败的 intent
                    // The failure screen receives the card type under the key "cardtype", while
                    // the success screen uses "card_type".
                    intentFail.putExtra("cardtype","avoidlostcard"); //将绑定的卡类型传过去
                    startActivity(intentFail);
                    Toast.makeText(BindAvoidlostCardActivity.this,"绑定失败:"+msg,Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 返回接口
     */
    @Override
    public void clickBack() {
        // The head bar back arrow closes the screen, like cancel().
        finish();
    }
}
