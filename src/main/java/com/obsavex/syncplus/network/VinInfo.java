/*
 * One vehicle entry from getVin's JSON array. Fields start as empty strings, so a key absent from
 * the reply reads as "" instead of null.
 */
package com.obsavex.syncplus.network;

public class VinInfo {
    public String yearID = "";
    public String makeName = "";
    public String modelName = "";
    public String engine = "";
    public String fuelType = "";

    public String getYearID() {
        return yearID;
    }
    public String getMakeName() {
        return makeName;
    }
    public String getModelName() {
        return modelName;
    }
    public String getEngine() {
        return engine;
    }
    public String getFuelType() { return fuelType; }

}
