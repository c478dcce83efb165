/*
 * Registers each subclass activity with the YApplication in onCreate, sets its content from
 * getRootView(), then calls init(), so init runs after the view is in place.
 */
package onecity.ocecar.com.onecity_ecar.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import onecity.ocecar.com.onecity_ecar.YApplication;

public abstract class BaseActivity extends AppCompatActivity {

    protected abstract void init();

    public abstract View getRootView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YApplication yApplication = (YApplication) getApplication();
        yApplication.addActivity(this);
        setContentView(getRootView());
        init();
    }
}
