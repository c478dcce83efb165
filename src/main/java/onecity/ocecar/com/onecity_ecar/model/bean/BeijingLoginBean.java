/*
 * Holds the login check reply, whose data carries the user's headimg value and nickname; both stay
 * null unless the reply fills them.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * checkUserLogin reply: {"result":0,"data":{"headimg":..., "nickName":...}}.
 */
public class BeijingLoginBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String headimg;
        private String nickName;

        public String getHeadimg() {
            return headimg;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
