package onecity.ocecar.com.onecity_ecar.model.bean;

import java.io.Serializable;

/**
 * Smoke/infrared device submission passed as the "yangan" extra and as an EventBus event; no field is read.
 */
public class YanGanHongWaiSubmitBean implements Serializable {
}
