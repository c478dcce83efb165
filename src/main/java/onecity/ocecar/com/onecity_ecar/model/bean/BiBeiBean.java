/*
 * Public-field holder with only the default constructor; unset ints read 0 and the name null.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

public class BiBeiBean {
    //哔呗备注
    public String BiBeiNickName;
    //哔呗电量
    public int BiBeiElec;
    //哔呗在哪
    public int BiBeiDropLocation;

}
