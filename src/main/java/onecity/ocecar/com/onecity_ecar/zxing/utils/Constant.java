/*
 * Intent extra keys and values for scan requests: a scan type (common or register) and a scan
 * mode, where the all-mode value 768 equals barcode 256 OR QR code 512.
 */
package onecity.ocecar.com.onecity_ecar.zxing.utils;

public interface Constant {
    String REQUEST_SCAN_TYPE = "type";
    int REQUEST_SCAN_TYPE_COMMON = 0; //普通扫码
    int REQUEST_SCAN_TYPE_REGIST = 1;

    String REQUEST_SCAN_MODE = "ScanMode";
    int REQUEST_SCAN_MODE_BARCODE_MODE = 256; //条码模式
    int REQUEST_SCAN_MODE_QRCODE_MODE = 512; //二维码模式
    int REQUEST_SCAN_MODE_ALL_MODE = 768; //所有的模式
}
