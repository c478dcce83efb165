// Stand-in for the Baidu map SDK's MKOLUpdateElement: the download state of one city's offline map.
package com.baidu.mapapi.map.offline;

public class MKOLUpdateElement {
    public static final int FINISHED = 4;

    public int cityID;
    public String cityName;
    // Percent downloaded.
    public int ratio;
    public int status;
    // True when a newer package exists; never here, as there is no server to offer one.
    public boolean update;
}
