/*
 * Reports the active connection from ConnectivityManager as 0, 1 or 2; each getNet call makes a
 * new instance on the application context.
 */
package onecity.ocecar.com.onecity_ecar.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Current connection: 0 = none, 1 = Wi-Fi, 2 = mobile or other.
 */
public class NetWorkType {

    private final Context context;

    private NetWorkType(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NetWorkType getNet(Context context) {
        return new NetWorkType(context);
    }

    public int getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network and one not yet connected both count as none.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }
}
