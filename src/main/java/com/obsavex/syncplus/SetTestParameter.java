package com.obsavex.syncplus;

public class SetTestParameter {
    /**
     * The tests a tester runs, as its records carry them.
     */
    public enum StartTestType {
        BATTERY_TEST, SYSTEM_TEST, START_STOP_TEST, COMBINE_TEST, COMBINE_START_STOP_TEST
    }
}
