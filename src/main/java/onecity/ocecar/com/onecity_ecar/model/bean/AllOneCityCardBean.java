/*
 * Holds the card list reply: data wraps the track cards, each with position, alarm and rail
 * settings, and a rail card list whose entries are not modeled. Field names mirror the reply's
 * keys and must not be renamed.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

import java.util.List;

/**
 * getEbikeList reply: {"result":0,"data":{"tranceCards":[...],"railCards":[...]}}.
 * Only the size of railCards is read.
 */
public class AllOneCityCardBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<TranceCardsBean> tranceCards;
        /**
         * Neither list has an initializer, so each is null unless the reply filled it; check
         * before taking its size.
         */
        private List<Object> railCards;

        public List<TranceCardsBean> getTranceCards() {
            return tranceCards;
        }

        public List<Object> getRailCards() {
            return railCards;
        }

        /**
         * One track card. Positions and rail values are strings the app parses as numbers;
         * isWarning 0 means no alarm is pending.
         */
        public static class TranceCardsBean {
            private String mac;
            private String nickName;
            private int type;
            private int level;
            private int status;
            private int isWarning;
            private String latitude;
            private String longitude;
            /**
             * The rail centre, radius and status come as strings here, unlike RailBean where radii
             * and status are ints; convert before comparing or copying between the two.
             */
            private String railLatitude;
            private String railLongitude;
            private String radii;
            private String railStatus;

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

            public int getStatus() {
                return status;
            }

            public int getIsWarning() {
                return isWarning;
            }

            public String getLatitude() {
                return latitude;
            }

            public String getLongitude() {
                return longitude;
            }

            public String getRailLatitude() {
                return railLatitude;
            }

            public String getRailLongitude() {
                return railLongitude;
            }

            public String getRadii() {
                return radii;
            }

            public String getRailStatus() {
                return railStatus;
            }
        }
    }
}
