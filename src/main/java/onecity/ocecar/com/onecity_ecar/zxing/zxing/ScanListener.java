/*
 * Callbacks for a scan: a decoded ZXing Result with a Bundle, or the failure's exception.
 */
package onecity.ocecar.com.onecity_ecar.zxing.zxing;

import android.os.Bundle;

import com.google.zxing.Result;

public interface ScanListener{

    //扫码成功的执行方法
    void scanResult(Result result, Bundle bundle);

    void scanError(Exception e);

}
