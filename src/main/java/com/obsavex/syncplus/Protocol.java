package com.obsavex.syncplus;

import java.util.UUID;

/**
 * The app's constants: its version, input limits, the server addresses and the tester's GATT
 * services. The servers are reached through localhost, where the stand-in server listens.
 */
public class Protocol {
    /**
     * Characters 18 and 19 are the two-digit version code that UploadService gates fields on.
     */
    public static final String Version = "BT_Companion_v1.0_23";

    public static final int EmailAddressLimitLenght = 64;
    public static final int PasswordLimitLenght = 20;

    // Bundle key and page value for WebViewActivity_AWS
    public static final String sPageIndex = "PageIndex";
    public static final String sPageIndex_AWS_ForgetPassword = "AWS_ForgetPassword";

    // Each base URL ends with "/", as Retrofit requires.
    public static final String base_URL = "http://localhost:8765/";
    public static final String base_CA_AUTH_URL = "http://localhost:8765/ca/auth/";
    public static final String base_CA_URL = "http://localhost:8765/ca/api/";
    public static final String Create_test_record_URL = base_URL + "record/create";
    public static final String ForgetPassword_URL = base_URL + "account/forgotPassword";

    public static final int Delay_10_Second = 10000;
    public static final int Delay_20_Second = 20000;

    // The tester's result service; one result is one line of text, sent as notifications.
    public static final UUID TESTER_SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID TEST_RESULT_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // Device Information Service
    public static final UUID DEVICE_INFORMATION_UUID = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID FIRMWARE_REVISION_UUID = UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb");
    public static final UUID SERIAL_NUMBER_UUID = UUID.fromString("00002a25-0000-1000-8000-00805f9b34fb");
}
