package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * One row of the history list: time as "HH:mm" and the address of that stop.
 */
public class HistoryBean {

    private String time;
    private String address;

    public HistoryBean(String time, String address) {
        this.time = time;
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }
}
