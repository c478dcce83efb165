package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * Alarm-cancel reply holder; the app keeps a field of this type but reads nothing from it.
 */
public class CanclepoliceBean {
}
