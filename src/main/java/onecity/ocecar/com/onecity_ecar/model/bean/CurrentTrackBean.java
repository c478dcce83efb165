/*
 * Holds the latest position reply for one device: coordinates as strings, a precision flag, an
 * address and a timestamp.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * currentLocus reply: {"result":0,"data":{latitude, longitude, isAccurate, address, createTime}}.
 * isAccurate 0 marks a precise fix; createTime is in milliseconds.
 */
public class CurrentTrackBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String latitude;
        private String longitude;
        private int isAccurate;
        private String address;
        /**
         * Milliseconds, while DateUtils.getDate takes seconds: divide by 1000 first, so
         * 1500000000000 becomes getDate(1500000000).
         */
        private long createTime;

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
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
