/*
 * Presents two PickerViews, a number and a unit (hour, day or never remind), and keeps the latest
 * picks in dnd_time and dnd_time_unit for callers to read. Views are found and filled in onCreate,
 * so setHasButton must not be called before the dialog is first shown. Selection listeners update
 * the fields as the user picks. OK calls the registered PickerOkListener, if any, and then closes;
 * cancel only dismisses, so the fields may still hold picks made before cancelling.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import onecity.ocecar.com.onecity_ecar.R;

public class DndPickerDialog extends Dialog implements View.OnClickListener {

	Context mContext;
	PickerView pvTime, pvTimeUnit;
	Button btnOk, btnCancel;
	/**
	 * Entry 0 is 24 and the rest run from 1 to 23. initData turns each entry into the string shown
	 * in the number picker.
	 */
	int[] timer = new int[] { 24, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
			14, 15, 16, 17, 18, 19, 20, 21, 22, 23 };

	public Boolean isSelectTime = false;

	PickerOkListener pickerOkListener;

	public DndPickerDialog(Context context) {
		super(context, R.style.tip_dialog);
		this.mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dndpickerdialog);

		initView();
		initData();

		initEvent();
	}

	private void initData() {
		time = new ArrayList<>();
		for (int i = 0; i < timer.length; i++) {
			time.add("" + timer[i]);
		}
		pvTime.setData(time);

		timeUnit = new ArrayList<>();
		timeUnit.add("小时");
		timeUnit.add("天");
		timeUnit.add("永不提醒");
		pvTimeUnit.setData(timeUnit);

		 pvTime.setSelected(1);
		 pvTimeUnit.setSelected(1);
	}

	List<String> time;
	List<String> timeUnit;

	private void initEvent() {
		pvTime.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Every entry is built from an int in initData, so parseInt always gets a plain
				// number such as "24".
				dnd_time = Integer.parseInt(text);
			}

		});
		pvTimeUnit.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// Choosing "永不提醒" hides the number picker but leaves dnd_time at its last value,
				// so callers must check the unit before using the number.
				if(text.equals("永不提醒")){
					pvTime.setVisibility(View.GONE);
				}else {
					pvTime.setVisibility(View.VISIBLE);
				}
				dnd_time_unit = text;

			}

		});
		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	private void initView() {
		pvTime = findViewById(R.id.dndpickeddialog_pv_time);
		pvTimeUnit = findViewById(R.id.dndpickeddialog_pv_timeunit);

		btnOk = findViewById(R.id.dndpickeddialog_btn_ok);
		btnCancel = findViewById(R.id.dndpickeddialog_btn_cancel);
	}

	/**
	 * These defaults remain if the user confirms without moving either picker, because only the
	 * select listeners change the fields.
	 */
	public int dnd_time = 1;
	public String dnd_time_unit = "天";

	public int getDnd_time() {
		Log.i("dndpicker", "dnd_time:" + dnd_time);
		return dnd_time;
	}

	public String getDnd_time_unit() {
		Log.i("dndpicker", "dnd_time_unit:" + dnd_time_unit);
		return dnd_time_unit;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dndpickeddialog_btn_ok:
			if (pickerOkListener != null) {
				pickerOkListener.onClick();
			}
			// The listener runs before the dialog closes, so it can read the picked fields while
			// the dialog is still showing.
			cancel();
			break;
		case R.id.dndpickeddialog_btn_cancel:
			dismiss();
			break;
		}
	}

	public void setPickerOkListener(PickerOkListener pickerOkListener) {
		this.pickerOkListener = pickerOkListener;
	}

	public interface PickerOkListener {
		public void onClick();
	}

	public void setHasButton(boolean hasButton) {
		if (hasButton) {
			btnOk.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.VISIBLE);
			btnOk.setClickable(true);
			btnCancel.setClickable(true);
		} else {
			btnOk.setClickable(false);
			btnCancel.setClickable(false);
			btnOk.setVisibility(View.GONE);
			btnCancel.setVisibility(View.GONE);
		}
	}

}
