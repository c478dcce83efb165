package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * downOperate reply: {"code":"0"|"1"|"3", "indexNO":...}; indexNO is later polled for the order status.
 */
public class TrackingBean {

    private String code;
    private String indexNO;

    public String getCode() {
        return code;
    }

    public String getIndexNO() {
        return indexNO;
    }
}
