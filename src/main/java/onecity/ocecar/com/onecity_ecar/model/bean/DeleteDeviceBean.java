package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * Security device unbind reply: {"result":0, "success":true|false, "msg":...}.
 */
public class DeleteDeviceBean {

    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
