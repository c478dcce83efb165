/*
 * Serializable event payload holding a text in address and an int in type; getMes/setMes read and
 * write address, and getNum/setNum read and write type.
 */
package onecity.ocecar.com.onecity_ecar.model.test;

import java.io.Serializable;

public class DangerMessage implements Serializable {


    String address;
    int type;

    public int getNum() {
        return type;
    }

    public void setNum(int num) {
        this.type = num;
    }

    public DangerMessage() {
    }

    public DangerMessage(String address, int num) {
        this.address = address;
        this.type = num;

    }

    /**
     * Used by TestsSrevice when posting to EventBus; type stays at its default of 0.
     */
    public DangerMessage(String address) {
        this.address = address;

    }

    public String getMes() {
        return address;
    }

    public void setMes(String mes) {
        this.address = mes;
    }
}
