/*
 * Serves as both request and reply body for the account endpoints. Each constructor sets only the
 * credentials a request carries, and Gson fills token, club, station, tech and other fields from
 * the server's JSON. Reply values are read through the getters, since no setters exist.
 */
package com.obsavex.syncplus.network;

public class Signin {
    private String account;
    private String password;
    private String appVer;
    private String time;
    private String user;
    private String token;
    private String accountLevel;
    private String clubId;
    private String stationId;
    private String techId;
    private String email;
    /**
     * Primitive fields can never be null, so requests always send them, as false or 0 when unset,
     * and they keep those defaults when a reply lacks the key.
     */
    private boolean enableCallId;
    private int accountExist;
    private int result;

    /**
     * Fields not set here stay null and, under Gson's default settings, are omitted from the
     * request JSON.
     */
    public Signin(String account, String password, String appVer, String time) {
        this.account = account;
        this.password = password;
        this.appVer = appVer;
        this.time = time;
    }

    public Signin(String account, String password) {
        this.account = account;
        this.password = password;
    }

    /**
     * Only account is set; password and every other object field stay null.
     */
    public Signin(String account) {
        this.account = account;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getAppVer() {
        return appVer;
    }

    public String getTime() { return time; }

    public String getAccountLevel() { return accountLevel; }

    public String getClubId() { return clubId; }

    public String getStationId() { return stationId; }

    public String getTechId() { return techId; }

    public String getEmail() { return email; }

    public int getAccountExist() { return accountExist; }

    public String getToken() {
        return token;
    }

    public int getResult() { return result; }

    public String getUser() { return user; }

    public boolean getEnableCallId() { return enableCallId; }

}
