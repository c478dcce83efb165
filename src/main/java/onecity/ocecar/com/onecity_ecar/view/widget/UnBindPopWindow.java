/*
 * Popup whose content is a single padded text view, sized to wrap that text and set to accept
 * touches outside its bounds.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup telling the user that no device is bound yet.
 */
public class UnBindPopWindow extends PopupWindow {

    public UnBindPopWindow(Context context) {
        super(context);
        TextView tip = new TextView(context);
        tip.setText("未绑定设备，请先扫码绑定");
        // 12dp in pixels, e.g. 36px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        setContentView(tip);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }
}
