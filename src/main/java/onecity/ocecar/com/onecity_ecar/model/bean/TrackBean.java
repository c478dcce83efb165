package onecity.ocecar.com.onecity_ecar.model.bean;

import java.util.List;

/**
 * historyLocus reply: {"result":0,"data":[{latitude, longitude, status, isAccurate, address, createTime}]}.
 * status 2 draws the segment red; isAccurate 0 marks a precise fix; createTime is in milliseconds.
 */
public class TrackBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String latitude;
        private String longitude;
        private int status;
        private int isAccurate;
        private String address;
        private long createTime;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getStatus() {
            return status;
        }

        public int getIsAccurate() {
            return isAccurate;
        }

        public String getAddress() {
            return address;
        }

        public long getCreateTime() {
            return createTime;
        }
    }
}
