/*
 * Holds a boxed result code, an option and a message in public fields; result may be null.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

public class BaseMessage {
    public Integer result;
    public String option;
    public String message;


    public BaseMessage(Integer result, String option, String message) {
        this.result = result;
        this.option = option;
        this.message = message;
    }
}
