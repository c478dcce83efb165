/*
 * Shows a check box with a nickname, set from the trackChecked and trackNickName attributes, and
 * carries a MAC address and a type for the caller. The box itself ignores taps. Instead, the
 * caller toggles it with setCheck, which tells the listener the new state along with the stored
 * MAC address. init and the constructor set the state without notifying anyone.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import onecity.ocecar.com.onecity_ecar.R;

public class TrackCheckBox extends LinearLayout {
    CheckBox ckCheckBox;
    TextView tvNickName;
    /**
     * Only 0 (object) and 1 (people) are meaningful; getType reports anything else as -1.
     */
    public int type = -1;
    public static final int object = 0;
    public static final int people = 1;
    String macAddress;
    TrackCheckBoxListener trackCheckBoxListener;

    public TrackCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TrackCheckBox);
        boolean isCheck=typedArray.getBoolean(R.styleable.TrackCheckBox_trackChecked,false);

        System.out.println("===============isCheck==========="+isCheck);
        String nickName = typedArray.getString(R.styleable.TrackCheckBox_trackNickName);
        typedArray.recycle();
        View view = LayoutInflater.from(context).inflate(R.layout.track_checkbox_view, this);
        Log.i("trackbox","isCheck:"+isCheck+",nickname"+nickName);
        ckCheckBox = view.findViewById(R.id.track_checkbox_check);
        // Taps on the box do nothing, so its state changes only through setCheck, init or the
        // attribute.
        ckCheckBox.setClickable(false);
        tvNickName = view.findViewById(R.id.track_checkbox_tv_nickname);
        ckCheckBox.setChecked(isCheck);
        if(tvNickName!=null){
            tvNickName.setText(nickName);
        }
    }

    public TrackCheckBox(Context context) {
        this(context, null);
    }

    public void setMacAddress(String mac) {
        this.macAddress = mac;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Example: setType(5) leaves type at 5, but getType returns -1.
     */
    public int getType() {
        if (type == 0) {
            return object;
        } else if (type == 1) {
            return people;
        }
        return -1;

    }

    public void setCheck() {
        System.out.println("-----trackcheckbox72---setCheck-------");

        // Flips the state first, then notifies; the listener gets the new state and gets a null
        // MAC if setMacAddress was never called.
        if (ckCheckBox.isChecked()) {
            ckCheckBox.setChecked(false);
            if (trackCheckBoxListener != null) {

                trackCheckBoxListener.isChecked(false, getMacAddress());
            }

        } else if(!ckCheckBox.isChecked()){
            ckCheckBox.setChecked(true);
            if (trackCheckBoxListener != null) {
                trackCheckBoxListener.isChecked(true, getMacAddress());
            }
        }
    }

    public boolean getCheck() {
        return ckCheckBox.isChecked();
    }

    public static interface TrackCheckBoxListener {
        public void isChecked(boolean isChecked, String macAddress);
    }

    /**
     * Writes the same field as setTrackCheckBoxListener; whichever is called last wins.
     */
    public void setTrackListener(TrackCheckBoxListener trackListener) {
        this.trackCheckBoxListener = trackListener;
    }

    public void setTvNickName(String nickName){
        tvNickName.setText(nickName);
    }

    public void setTrackCheckBoxListener(TrackCheckBoxListener trackCheckBoxListener) {
        this.trackCheckBoxListener = trackCheckBoxListener;
    }

    public void init() {
        // Clears the box without calling the listener.
        ckCheckBox.setChecked(false);
    }
}
