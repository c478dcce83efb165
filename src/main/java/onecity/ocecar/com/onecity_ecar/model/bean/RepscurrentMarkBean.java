package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * EventBus carrier for a raw current-track reply body, parsed by the subscriber.
 */
public class RepscurrentMarkBean {

    private String string;

    public RepscurrentMarkBean(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
