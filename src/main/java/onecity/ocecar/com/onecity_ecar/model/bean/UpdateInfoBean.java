/*
 * Holds the version check reply: the download link, memo text and version string; version is a
 * string, so any comparison with the installed version must parse it.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * checkVersion reply: {"result":0,"data":{down_url, memo, version}}.
 */
public class UpdateInfoBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String down_url;
        private String memo;
        private String version;

        public String getDown_url() {
            return down_url;
        }

        public String getMemo() {
            return memo;
        }

        public String getVersion() {
            return version;
        }
    }
}
