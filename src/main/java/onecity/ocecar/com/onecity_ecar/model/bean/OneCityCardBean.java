/*
 * Mutable holder for a MAC address, a nickname and an int elec value, with getters, setters and a
 * toString for logging.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

public class OneCityCardBean {


    /**
     * Package-private fields, so classes in the same package can read them without the accessors.
     */
    String macAddress;
    String nickName;
    int elec;

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getElec() {
        return elec;
    }

    public void setElec(int elec) {
        this.elec = elec;
    }

    /**
     * Leaves both strings null and elec 0 until the setters run.
     */
    public OneCityCardBean() {
    }

    public OneCityCardBean(String macAddress, String nickName, int elec) {
        this.macAddress = macAddress;
        this.nickName = nickName;
        this.elec = elec;
    }

    @Override
    public String toString() {
        // With the no-arg constructor this yields OneCityCardBean{macAddress='null',
        // nickName='null', elec=0}, since string concatenation prints null fields as null.
        return "OneCityCardBean{" +
                "macAddress='" + macAddress + '\'' +
                ", nickName='" + nickName + '\'' +
                ", elec=" + elec +
                '}';
    }
}
