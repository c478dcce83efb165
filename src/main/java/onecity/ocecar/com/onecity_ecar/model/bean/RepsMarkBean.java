package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * EventBus carrier for a raw history reply body, parsed by the subscriber.
 */
public class RepsMarkBean {

    private String string;

    public RepsMarkBean(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
