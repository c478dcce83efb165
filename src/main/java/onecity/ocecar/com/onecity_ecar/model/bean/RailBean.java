/*
 * Holds the rail update reply: the rail's status, its centre as string coordinates and its radius
 * as an int.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * setRailStatus reply: {"code":"0","data":{status, latitude, longitude, radii}}; status 0 = rail off.
 */
public class RailBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int status;
        private String latitude;
        private String longitude;
        /**
         * An int here, whereas AllOneCityCardBean carries radii as a string.
         */
        private int radii;

        public int getStatus() {
            return status;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public int getRadii() {
            return radii;
        }
    }
}
