package onecity.ocecar.com.onecity_ecar.model.bean;

import java.util.List;

/**
 * Security device list: {"message":..., "value":[{types, nickName, street, number}]}.
 * types: 2 smoke, 3 infrared, 5 gas, 6 carbon monoxide. value may be null when the list is empty.
 */
public class GetSecurityBean {

    private String message;
    private List<ValueBean> value;

    public String getMessage() {
        return message;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        private int types;
        private String nickName;
        private String street;
        private String number;

        public int getTypes() {
            return types;
        }

        public String getNickName() {
            return nickName;
        }

        public String getStreet() {
            return street;
        }

        public String getNumber() {
            return number;
        }
    }
}
