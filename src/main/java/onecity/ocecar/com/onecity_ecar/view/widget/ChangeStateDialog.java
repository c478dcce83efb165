/*
 * Lets the user pick one of two rows whose checkboxes act as a single choice, then on OK turns the
 * choice into an EventBus message and a stored get_intent flag. A row click sets state to 4 or 3
 * and checks the matching box. OK reads state and posts a BaseMessage with code 10005 and text
 * "start" for 4 or "stop" for 3. setState syncs the boxes with the stored service_status, but only
 * once onCreate has run, which the initView flag records. The dialog is registered with EventBus
 * while started.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import onecity.ocecar.com.onecity_ecar.R;
import onecity.ocecar.com.onecity_ecar.model.bean.BaseMessage;
import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.util.SaveUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ChangeStateDialog extends Dialog implements View.OnClickListener {

	String mac_address = "";
	RelativeLayout rlNormal, rlwr;
	Button btnOk, btnCancel;
	DndPickerDialog dndPickerDialog;
	CheckBox ckNormal, ckWr;
	Context mContext;
	private int mState;
	ClickUpdate clickUpdate;
	/**
	 * One hour in milliseconds is 1 × 60 × 60 × 1000 = 3,600,000; a day is 24 times that,
	 * 86,400,000, which still fits in an int.
	 */
	private int one_hour_timestamp =1 * 60 * 60 * 1000;
	private int one_day_timestamp = 24 * one_hour_timestamp;
	boolean initView = false;
	/**
	 * Stays 0 until a row is clicked, so pressing OK with no choice posts nothing and stores
	 * nothing before closing.
	 */
	int state = 0;
	protected SaveUtil saveUtil = null;

	public ChangeStateDialog(Context context) {
		super(context, R.style.tip_dialog);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.changestate_dialog);
		dndPickerDialog = new DndPickerDialog(mContext);

		saveUtil=SaveUtil.getInstance(mContext);

		initView();
		initEvenet();

	}

	private void initEvenet() {
		rlNormal.setOnClickListener(this);
		rlwr.setOnClickListener(this);
		// The checkboxes are not clickable, so only row clicks change them, which keeps state and
		// the boxes in step.
		ckNormal.setClickable(false);
		ckWr.setClickable(false);

		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	private void initView() {
		View.inflate(mContext, R.layout.dndpickerdialog, null);

		ckWr = findViewById(R.id.changestate_rl_ck_wr);
		ckWr.setChecked(false);
		ckNormal = findViewById(R.id.changestate_rl_ck_normal);
		ckNormal.setChecked(false);

		rlNormal = findViewById(R.id.changestate_rl_normal);
		rlwr = findViewById(R.id.changestate_rl_wr);

		btnOk = findViewById(R.id.changestate_btn_ok);
		btnCancel = findViewById(R.id.changestate_btn_cancel);

		initView = true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering lets onCallBackMessage receive BaseMessage events. The matching unregister
		// in onStop stops the bus from holding the dialog once it is no longer shown.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onCallBackMessage(BaseMessage event) {
		Log.i("asia", "callBack");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changestate_rl_normal: // 正常
			ckNormal.setChecked(true);
			ckWr.setChecked(false);
			changeCheck();
			state = 4;
			// The flag is stored as true as soon as a row is tapped, before OK, so cancelling
			// afterwards leaves it true.
			SaveUtil.getInstance(mContext).putBoolean("get_intent", true);
			break;
		case R.id.changestate_rl_wr:
			ckNormal.setChecked(false);
			ckWr.setChecked(true);
			changeCheck();
			state = 3;
			SaveUtil.getInstance(mContext).putBoolean("get_intent", true);
			break;
		case R.id.changestate_btn_ok:
			if (state == 3) {
				EventBus.getDefault().post(
						new BaseMessage(10005, "stopTraceListener", "stop"));
			} else if (state == 5) {
				SaveUtil.getInstance(mContext).putBoolean("get_intent", false);
			} else if (state == 4) { // 正常
				SaveUtil.getInstance(mContext).putBoolean("get_intent", true);
				EventBus.getDefault().post(
						new BaseMessage(10005, "stopTraceListener", "start"));
			}
			cancel();
			break;
		case R.id.changestate_btn_cancel:
			cancel();
			break;
		}
	}

	private void changeMacState(int state, int interval) {
		Log.i("yhongm", "changeMacState");
		// An empty MAC address skips both the server update and the listener. With mac "AA", state
		// 3 and interval 2, the fragment is "&macs=AA&type=3&interval=2".
		if (!"".equals(mac_address)) {
			String updateparams = "&macs=" + mac_address + "&type=" + state
					+ "&interval=" + interval;
			APIUtils.getInstance(mContext).updateOneCityCardState(updateparams);
			if (clickUpdate != null) {
				clickUpdate.click();
			}
		}
	}

	public interface ClickUpdate {
		void click();
	}

	public void setMacAddress(String mac) {
		this.mac_address = mac;
		Log.i("changeState", "mac_address:" + mac_address);
	}

	/**
	 * Each row click already sets both boxes, so this only ensures that at most one box stays
	 * checked.
	 */
	public void changeCheck() {
		if (ckNormal.isChecked())
			ckWr.setChecked(false);
		else if (ckWr.isChecked())
			ckNormal.setChecked(false);
	}

	/**
	 * The boxes follow the stored service_status, not the argument. "stop" checks the second row,
	 * "start" checks the first, and any other value leaves the boxes as they are.
	 */
	public void setState(int state) {
		Log.i("asia", "设置按钮状态："+SaveUtil.getInstance(mContext).getString("service_status"));

		// initView becomes true only in onCreate, which also sets saveUtil. This guard keeps null
		// views and a null saveUtil from being used if setState runs before the dialog is first
		// shown.
		if (initView) {
			if ("stop".equals(saveUtil.getString("service_status"))) {
				ckWr.setChecked(true);
				ckNormal.setChecked(false);
			}
		    if ( "start".equals(saveUtil.getString("service_status"))) {
				ckWr.setChecked(false);
				ckNormal.setChecked(true);
			}
		}
			
	}
	public void setClickUpdateListener(ClickUpdate clickUpdate){
		this.clickUpdate=clickUpdate;
	}
}
