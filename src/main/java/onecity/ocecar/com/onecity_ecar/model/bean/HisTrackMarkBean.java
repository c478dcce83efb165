package onecity.ocecar.com.onecity_ecar.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * showTrajectoryByTime reply: {"result":0,"value":[{dcMac, ts, addr}]}; ts starts "yyyyMMddHHmm".
 * Serializable because it travels as an intent extra.
 */
public class HisTrackMarkBean implements Serializable {

    private List<ValueBean> value;

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean implements Serializable {
        private String dcMac;
        private String ts;
        private String addr;

        public String getDcMac() {
            return dcMac;
        }

        public String getTs() {
            return ts;
        }

        public String getAddr() {
            return addr;
        }
    }
}
