/*
 * Holds the smoke and infrared device list reply, one entry per device with its nickname and
 * property address; value stays null unless the reply fills it.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

import java.util.List;

/**
 * Smoke/infrared device list: {"value":[{nickName, propertyAddress}]}.
 */
public class GetYgInfoBean {

    private List<ValueBean> value;

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        private String nickName;
        private String propertyAddress;

        public String getNickName() {
            return nickName;
        }

        public String getPropertyAddress() {
            return propertyAddress;
        }
    }
}
