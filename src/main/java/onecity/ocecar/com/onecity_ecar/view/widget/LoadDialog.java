/*
 * Shows a loading dialog with a title and a spinning image. The title, given in the constructor or
 * through setmTitle, is applied in onCreate, so setmTitle only takes effect if it is called before
 * onCreate runs.
 */
package onecity.ocecar.com.onecity_ecar.view.widget;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import onecity.ocecar.com.onecity_ecar.R;

public class LoadDialog extends Dialog {
    String mTitle;
    ImageView ivAnim;
    TextView tvTitle;

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public LoadDialog(Context context,String title) {
        super(context, R.style.tip_dialog);
        mTitle=title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loaddialog);
        ivAnim= findViewById(R.id.loaddialog_iv);
        tvTitle= findViewById(R.id.loaddialog_text);
        tvTitle.setText(mTitle);
        initAnim();
    }

    private void initAnim() {
        // Two full turns per 8000 ms, so one turn every 4 s; with the repeat count of 100 the
        // animation runs 101 times in all.
        ObjectAnimator anim = ObjectAnimator.ofFloat(ivAnim, "rotation", 0.0F, 720.0F);
        anim.setDuration( 8000);
        anim.setRepeatCount(100);
        anim.setRepeatMode(-1);
        anim.start();
    }

}
