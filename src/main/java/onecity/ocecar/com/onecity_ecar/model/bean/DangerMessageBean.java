/*
 * Holds the fields of a pushed alarm; it is Serializable so it can be put into an Intent or Bundle
 * as one extra.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

import java.io.Serializable;

/**
 * Push alarm extras: {"type":"0"|"1", "mac", "nickName", "content"}.
 */
public class DangerMessageBean implements Serializable {

    /**
     * A string, so compare it with "0" or "1" by equals.
     */
    private String type;
    private String mac;
    private String nickName;
    private String content;

    public String getType() {
        return type;
    }

    public String getMac() {
        return mac;
    }

    public String getNickName() {
        return nickName;
    }

    public String getContent() {
        return content;
    }
}
