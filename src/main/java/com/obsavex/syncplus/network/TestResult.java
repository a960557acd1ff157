/*
 * Request body for postRecord and postEmail, and also the reply type they decode. Its four
 * constructors fill different subsets of the same String fields. These are one form with result
 * through meaVol plus ocv, one with the crnkVol to ripVolJdg voltage and judgement pairs, one with
 * both plus s2s and s2sCode, and one with club, station, account and version data. Fields a
 * constructor leaves unset stay null and, with Gson's default settings, are dropped from the JSON,
 * so the server sees only the keys that form supplies.
 */
package com.obsavex.syncplus.network;

public class TestResult {
    /**
     * With Gson's default naming, each field name is the JSON key, abbreviations included, so
     * renaming a field changes what the server receives.
     */
    private String recipients;
    private String uuid;
    private String tstTyp;
    private String result;
    private String batTyp;
    private String setCca;
    private String meaCca;
    private String rating;
    private String soh;
    private String soc;
    private String meaVol;
    private String callId;
    private String vin;
    private String time;
    private String crnkVol;
    private String crnkVolJdg;
    private String altIdleVol;
    private String altIdleVolJdg;
    private String altLoadVol;
    private String altLoadVolJdg;
    private String ripVol;
    private String ripVolJdg;
    private String clubId;
    private String stationId;
    private String account;
    private String error;
    /**
     * Set only by the first and third constructors.
     */
    private String ocv;
    private String s2s;
    private String hybrid;
    private String s2sCode;
    private String isBatCharged;
    private String sn;
    private String appVer;
    private String fwVer;

    /**
     * The crnk, altIdle, altLoad and rip fields stay null here, so this form sends no voltage
     * judgement keys.
     */
    public TestResult(String recipients, String uuid, String tstTyp, String result, String batTyp, String setCca, String meaCca, String rating,
                      String soh, String soc, String meaVol, String callId, String vin, String time, String ocv) {
        this.recipients = recipients;
        this.uuid = uuid;
        this.tstTyp = tstTyp;
        this.result = result;
        this.batTyp = batTyp;
        this.setCca = setCca;
        this.meaCca = meaCca;
        this.rating = rating;
        this.soh = soh;
        this.soc = soc;
        this.meaVol = meaVol;
        this.callId = callId;
        this.vin = vin;
        this.time = time;
        this.ocv = ocv;
    }

    /**
     * result, batTyp, the CCA fields, rating, soh, soc, meaVol and ocv stay null in this form.
     */
    public TestResult(String recipients, String uuid, String tstTyp, String callId, String vin, String time, String crnkVol, String crnkVolJdg,
                      String altIdleVol, String altIdleVolJdg, String altLoadVol, String altLoadVolJdg, String ripVol, String ripVolJdg) {
        this.recipients = recipients;
        this.uuid = uuid;
        this.tstTyp = tstTyp;
        this.callId = callId;
        this.vin = vin;
        this.time = time;
        this.crnkVol = crnkVol;
        this.crnkVolJdg = crnkVolJdg;
        this.altIdleVol = altIdleVol;
        this.altIdleVolJdg = altIdleVolJdg;
        this.altLoadVol = altLoadVol;
        this.altLoadVolJdg = altLoadVolJdg;
        this.ripVol = ripVol;
        this.ripVolJdg = ripVolJdg;
    }

    /**
     * The union of the two forms above plus s2s and s2sCode. All 25 parameters are Strings, so
     * swapped arguments still compile; callers must keep the declared order.
     */
    public TestResult(String recipients, String uuid, String tstTyp, String result, String batTyp, String setCca, String meaCca, String rating,
                      String soh, String soc, String meaVol, String callId, String vin, String time,String crnkVol, String crnkVolJdg,
                      String altIdleVol, String altIdleVolJdg, String altLoadVol, String altLoadVolJdg, String ripVol, String ripVolJdg, String s2s, String s2sCode, String ocv) {
        this.recipients = recipients;
        this.uuid = uuid;
        this.tstTyp = tstTyp;
        this.result = result;
        this.batTyp = batTyp;
        this.setCca = setCca;
        this.meaCca = meaCca;
        this.rating = rating;
        this.soh = soh;
        this.soc = soc;
        this.meaVol = meaVol;
        this.callId = callId;
        this.vin = vin;
        this.time = time;
        this.crnkVol = crnkVol;
        this.crnkVolJdg = crnkVolJdg;
        this.altIdleVol = altIdleVol;
        this.altIdleVolJdg = altIdleVolJdg;
        this.altLoadVol = altLoadVol;
        this.altLoadVolJdg = altLoadVolJdg;
        this.ripVol = ripVol;
        this.ripVolJdg = ripVolJdg;
        this.s2s = s2s;
        this.s2sCode = s2sCode;
        this.ocv = ocv;
    }

    /**
     * This form has 31 parameters. It drops recipients and ocv but adds hybrid, clubId, stationId,
     * account, sn, appVer, fwVer and isBatCharged. hybrid comes third, so result shifts one place
     * compared with the other forms.
     */
    public TestResult(String uuid, String tstTyp, String hybrid, String result, String batTyp, String setCca, String meaCca, String rating,
                      String soh, String soc, String meaVol, String callId, String vin, String time, String clubId, String stationId, String account,
                      String crnkVol, String crnkVolJdg, String altIdleVol, String altIdleVolJdg, String altLoadVol, String altLoadVolJdg,
                      String ripVol, String ripVolJdg, String s2s, String s2sCode, String sn, String appVer, String fwVer, String isBatCharged) {
        this.uuid = uuid;
        this.tstTyp = tstTyp;
        this.hybrid = hybrid;
        this.result = result;
        this.batTyp = batTyp;
        this.setCca = setCca;
        this.meaCca = meaCca;
        this.rating = rating;
        this.soh = soh;
        this.soc = soc;
        this.meaVol = meaVol;
        this.callId = callId;
        this.vin = vin;
        this.time = time;
        this.clubId = clubId;
        this.stationId = stationId;
        this.account = account;
        this.crnkVol = crnkVol;
        this.crnkVolJdg = crnkVolJdg;
        this.altIdleVol = altIdleVol;
        this.altIdleVolJdg = altIdleVolJdg;
        this.altLoadVol = altLoadVol;
        this.altLoadVolJdg = altLoadVolJdg;
        this.ripVol = ripVol;
        this.ripVolJdg = ripVolJdg;
        this.s2s = s2s;
        this.s2sCode = s2sCode;
        this.sn = sn;
        this.appVer = appVer;
        this.fwVer = fwVer;
        this.isBatCharged = isBatCharged;
    }

    /**
     * On a request this is whatever the constructor set, or null for the second form; on a decoded
     * reply it is the server's value.
     */
    public String getResult() {
        return result;
    }

    /**
     * No constructor assigns error, so it is non-null only on a decoded reply that carried an
     * error key.
     */
    public String getError() {
        return error;
    }
}
