package onecity.ocecar.com.onecity_ecar.model.bean;

/**
 * Security device binding result; only named in the BindSecurity callback signature.
 */
public class SecurityBean {
}
