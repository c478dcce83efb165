/*
 * Pairs a reply's Integer result code with a follow-up text; both fields are public and may be
 * null.
 */
package onecity.ocecar.com.onecity_ecar.model.bean;

public class BaseCallMessage {
    //回应结果
    public Integer result;
    //后续消息
    public String message;

    public BaseCallMessage(Integer result, String message) {
        this.result = result;
        this.message = message;
    }
}
