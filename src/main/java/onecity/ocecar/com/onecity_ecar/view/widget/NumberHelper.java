/*
 * Zero-pads an int to two digits; longer numbers print whole, so 123 gives 123.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import java.text.DecimalFormat;

class NumberHelper {

	/**
	 * 可以达到如下效果<br/>
	 * 0 : 00<br/>
	 * 9 : 09<br/>
	 * 12 : 12<br/>
	 */
	public static String LeftPad_Tow_Zero(int number) {
		DecimalFormat df = new DecimalFormat("00");
		return df.format(number);
	}
}
