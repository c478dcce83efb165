/*
 * Holds the app's JPUSH_MESSAGE permission name as a compile-time string constant.
 */
package onecity.ocecar.com.onecity_ecar;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="onecity.ocecar.com.onecity_ecar.permission.JPUSH_MESSAGE";
  }
}
