package onecity.ocecar.com.onecity_ecar.model.bean;

import java.util.List;

/**
 * findRangeStationByPoint reply: {"result":0,"data":[{bs_mac, latitude, longitude}]}.
 * selected is local state for the rail picker, not sent by the server.
 */
public class StationBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String bs_mac;
        private String latitude;
        private String longitude;
        private boolean selected;

        public String getBs_mac() {
            return bs_mac;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
