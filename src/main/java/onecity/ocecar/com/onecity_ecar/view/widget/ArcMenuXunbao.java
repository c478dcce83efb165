/*
 * Holds one image button from arcmenu_xunbao, whose icon callers set by resource id, plus a MAC
 * address string that is only stored and handed back.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import onecity.ocecar.com.onecity_ecar.R;

public class ArcMenuXunbao extends LinearLayout {
	ImageView xunbao_button;
	String mac_address;

	public ArcMenuXunbao(Context context) {
		this(context, null);
	}

	public ArcMenuXunbao(Context context, AttributeSet attrs) {
		super(context, attrs);
		View.inflate(context, R.layout.arcmenu_xunbao, null);
		// Attaching the layout to this view is what lets the lookup below find the button that
		// setChildIcon uses.
		LayoutInflater.from(context).inflate(R.layout.arcmenu_xunbao, this);
		xunbao_button = findViewById(R.id.arcmenu_xunbaomeishi);

	}

	public void setChildIcon(int resId) {
		xunbao_button.setImageResource(resId);
	}

	public void setMacAddress(String mac_address){
		this.mac_address=mac_address;
	}

	public String getMacAddress(){return mac_address;}

}
