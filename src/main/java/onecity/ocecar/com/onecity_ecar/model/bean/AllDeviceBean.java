/*
 * Holds the buckle list reply, one BucklesBean per device with its mac, nickname, type and level;
 * the field names mirror the reply's keys, so renaming one stops that value from being filled.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

import java.util.List;

/**
 * Buckle list reply: {"data":{"buckles":[{mac, nickName, type, level}]}}. Type is 0 (object) or 1 (person).
 */
public class AllDeviceBean {

    private DataBean data;

    public static class DataBean {

        private List<BucklesBean> buckles;

        public static class BucklesBean {
            private String mac;
            private String nickName;
            private int type;
            private int level;

            public String getMac() {
                return mac;
            }

            public String getNickName() {
                return nickName;
            }

            public int getType() {
                return type;
            }

            public int getLevel() {
                return level;
            }
        }
    }
}
