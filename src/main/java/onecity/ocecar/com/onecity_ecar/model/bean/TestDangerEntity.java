/*
 * Holds the mac, position and timestamp of a currentLocus reply as read by the alarm poller;
 * coordinates are strings and createTime is in milliseconds, as in CurrentTrackBean.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * currentLocus reply as read by the demo alarm poller: {"result":0,"data":{mac, longitude, latitude, createTime}}.
 */
public class TestDangerEntity {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String mac;
        private String longitude;
        private String latitude;
        private long createTime;

        public String getMac() {
            return mac;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
