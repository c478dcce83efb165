/*
 * Shows the activity_test layout in an Activity whose window is flagged with
 * FLAG_SHOW_WHEN_LOCKED, so it can appear over the lock screen.
 */
package onecity.ocecar.com.onecity_ecar.receiver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import onecity.ocecar.com.onecity_ecar.R;

public class Test extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

        setContentView(R.layout.activity_test);
    }
}
