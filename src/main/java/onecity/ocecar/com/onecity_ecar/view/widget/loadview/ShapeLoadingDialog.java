package onecity.ocecar.com.onecity_ecar.view.widget.loadview;

import android.content.Context;

import onecity.ocecar.com.onecity_ecar.view.widget.LoadDialog;

/**
 * Loading dialog showing a text under a spinning image.
 */
public class ShapeLoadingDialog extends LoadDialog {

    public ShapeLoadingDialog(Context context, String text) {
        super(context, text);
    }
}
