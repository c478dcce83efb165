package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * 电动车结构
 */

public class ElectricCarBean {
}
