/*
 * Mutable holder for one mark: latitude and longitude as doubles plus an int pass value, set
 * through the setters or all at once by the three-argument constructor.
 */
package com.vellabex.onecity.greendao;

public class MarkEntity {
    private double lat;
    private double lon;
    private int pass;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getPass() {
        return pass;
    }

    public void setPass(int pass) {
        this.pass = pass;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /**
     * Leaves all three fields at zero until the setters run.
     */
    public MarkEntity() {

    }

    public MarkEntity(double lat, double lon, int pass) {
        this.lat = lat;
        this.lon = lon;
        this.pass = pass;

    }
}
