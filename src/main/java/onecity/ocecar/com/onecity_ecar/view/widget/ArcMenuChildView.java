/*
 * Inflates the arcmenu_child layout into itself to show an icon and a title, and carries per-item
 * data as plain strings: a MAC address, its state, a position, rail values and a nickname. The
 * getters and setters only store and return these strings, so callers that build a menu item set
 * them and read them back when the item is used.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import onecity.ocecar.com.onecity_ecar.R;

public class ArcMenuChildView extends LinearLayout {
	ImageView childIv;
	TextView childTv;
	String mac_address;
	String macState;
	private String lat, lng, railR, railStatus;
	String nickname;

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getRailR(){
		return railR;
	}

	public void setRailR(String railR){
		this.railR=railR;
	}

	public String getRailStatus(){
		return railStatus;
	}

	public void setRailStatus(String railStatus){
		this.railStatus=railStatus;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public ArcMenuChildView(Context context) {
		this(context, null);
	}

	public ArcMenuChildView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Using this view as the root attaches the layout's views to it, which lets the two
		// lookups right after find them; setChildIcon and setChildTitle depend on those lookups.
		LayoutInflater.from(context).inflate(R.layout.arcmenu_child, this);
		childIv = findViewById(R.id.arcmenu_child_iv);
		childTv = findViewById(R.id.arcmenu_child_tv);
	}

	public void setChildIcon(int resId) {
		childIv.setImageResource(resId);
	}

	public void setChildTitle(String text) {
		childTv.setText(text);
	}

	/**
	 * Returns whatever setMacState last stored, or null if it was never called.
	 */
	public String getMaState() {
		return macState;
	}

	public void setMacState(String macState) {
		this.macState = macState;
	}

	public void setMacAddress(String mac_address){
		this.mac_address=mac_address;
	}

	public String getMacAddress(){return mac_address;}
}
