package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * Down-instruction status reply: {"status":"0"|"1"|"2"} = done / pending / failed.
 */
public class OrderTrackBean {

    private String status;

    public String getStatus() {
        return status;
    }
}
