/*
 * Shows a battery image by mapping a level to one of five mipmaps in bands of 20.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import onecity.ocecar.com.onecity_ecar.R;

public class ElectricityView extends ImageView {


	int[] levelImages = { R.mipmap.e1, R.mipmap.e2, R.mipmap.e3,
			R.mipmap.e4, R.mipmap.e5 };

	public ElectricityView(Context context) {
		this(context, null);
	}

	public ElectricityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setElec(int elec) {
		// 1–19 maps to e1 and 20–39 to e2, up through 80–100 for e5, so 45 gives index 2. Zero,
		// negative values and values over 100 keep the current image.
		if(elec > 0 && elec <20){
			setImg(0);
		}else if(elec >= 20 && elec <40){
			setImg(1);
		}else if(elec >= 40 && elec <60){
			setImg(2);
		}else if(elec >= 60 && elec <80){
			setImg(3);
		}else if(elec >= 80 && elec <=100){
			setImg(4);
		}
	}

	private void setImg(int index) {
		setImageResource(levelImages[index]);
	}

}
