package onecity.ocecar.com.onecity_ecar.util.downloadutil;

import java.io.File;

public class Util {

    /** Creates the folder and any missing parents. */
    public static boolean createDir(String path) {
        return new File(path).mkdirs();
    }
}
