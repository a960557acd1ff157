/*
 * Carries a VIN history lookup both ways. The caller sets only the VIN and posts it through
 * postHistory. Gson then fills the public fields of the returned instance from the reply.
 */
package com.obsavex.syncplus.network;

public class RecordByVin {
    public String testTime;
    public String vin;
    public String callId;
    public String result;
    public String crankingVoltageJudgement;
    public String altIdleVoltageJudgement;
    public String rippleVoltageJudgement;
    public String altLoadVoltageJudgement;
    public String error;

    /**
     * Only vin is set here; the test time, call ID and judgement fields stay null until a reply is
     * decoded.
     */
    public RecordByVin(String vin) {
        this.vin = vin;
    }

    public String getTestTime() { return testTime; }

    public String getCallId() {
        return callId;
    }

    public String getResult() {
        return result;
    }

    public String getCrankingVoltageJudgement() {
        return crankingVoltageJudgement;
    }

    public String getAltIdleVoltageJudgemen() {
        return altIdleVoltageJudgement;
    }

    public String getRippleVoltageJudgement() {
        return rippleVoltageJudgement;
    }

    public String getAltLoadVoltageJudgement() {
        return altLoadVoltageJudgement;
    }

    public String getError() {
        return error;
    }
}
