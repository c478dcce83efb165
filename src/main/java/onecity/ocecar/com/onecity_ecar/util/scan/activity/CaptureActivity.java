/*
 * Receives a decoded scan, treats its text as a MAC address and picks one of two paths. Without
 * the "bibei_nickname" extra it returns the MAC to the caller with RESULT_OK. With that extra it
 * sends a bind request through the APIUtils singleton and, once it is answered, opens the success
 * or failure screen and closes.
 */
package onecity.ocecar.com.onecity_ecar.util.scan.activity;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;

import onecity.ocecar.com.onecity_ecar.server.APIUtils;
import onecity.ocecar.com.onecity_ecar.view.activity.BindFaildActivity;
import onecity.ocecar.com.onecity_ecar.view.activity.BindSuccessActivity;
import onecity.ocecar.com.onecity_ecar.zxing.CommonScanActivity;

/**
 * Scanner that hands the scanned MAC back as "card_mac_address". Opened with "bibei_nickname"
 * and "bibei_droplocation" it binds the scanned assist device itself instead.
 */
public class CaptureActivity extends CommonScanActivity {

    @Override
    public void scanResult(Result result, Bundle bundle) {
        String mac = result.getText();
        String nickname = getIntent().getStringExtra("bibei_nickname");
        // A null nickname selects the return-to-caller path. The drop-location extra is not read
        // there.
        if (nickname == null) {
            setResult(RESULT_OK, new Intent().putExtra("card_mac_address", mac));
            finish();
            return;
        }
        // The drop location ("0" object, "1" person) is the device type.
        String type = getIntent().getStringExtra("bibei_droplocation");
        // The listener is set on the shared APIUtils before the request below is sent.
        APIUtils.getInstance(this).setMacBindListener(new APIUtils.MacBind() {
            @Override
            public void bind(final boolean isSuccess, String result) {
                // The new screen is started and this one finished on the UI thread, whichever
                // thread delivers the answer.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(CaptureActivity.this,
                                isSuccess ? BindSuccessActivity.class : BindFaildActivity.class));
                        finish();
                    }
                });
            }
        });
        // The parameters are joined as raw text in the order mac, type, nickname, with no
        // encoding.
        APIUtils.getInstance(this).BiBeiMacBind("&mac=" + mac + "&type=" + type + "&nickname=" + nickname);
    }
}
