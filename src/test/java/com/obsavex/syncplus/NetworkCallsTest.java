/*
 * Each test calls the app's Retrofit interfaces or JSONParser directly and checks both the parsed
 * replies and what the test server stored. Record, email and history calls take a Bearer header
 * with a token the server issued for an account. The call-id and VIN calls take a header built
 * from an OAuth client-credentials reply. Bad or missing tokens are checked to come back as 401 or
 * 403 with an error in the body.
 */
package com.obsavex.syncplus;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obsavex.syncplus.network.CallID;
import com.obsavex.syncplus.network.RecordByVin;
import com.obsavex.syncplus.network.RetrofitInt;
import com.obsavex.syncplus.network.RetrofitManager;
import com.obsavex.syncplus.network.TestResult;
import com.obsavex.syncplus.network.VinInfo;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

/**
 * The backend calls that no screen makes, against the stand-in server.
 */
public class NetworkCallsTest extends AppTestBase {
    /**
     * JUnit makes a new test instance for each test, so this is fetched once per test from the
     * RetrofitManager singleton.
     */
    private final RetrofitInt api = RetrofitManager.getInstance().getAPI();

    @Test
    public void recordIsCreatedAndFoundByItsVin() throws Exception {
        // tokenFor makes the server issue a token for the account without going through the Login
        // screen.
        String bearer = "Bearer " + server.tokenFor("tech@example.com");
        TestResult record = new TestResult("uuid-1", "SYSTEM TEST", null, null, null, null, null, null, null, null, null,
                "CALL-7", "1HGCM82633A004352", "2024-05-01T10:00:00+00:00", "C100", "S200", "tech@example.com",
                "10.2", "NORMAL", "14.1", "NORMAL", "13.9", "LOW", "0.1", "HIGH", null, null, "SN1", Protocol.Version, "1.2", "N/A");
        // The server answers a created record with result "1" and keeps its fields, including the
        // call id and account passed to the constructor.
        assertEquals("1", api.postRecord(bearer, record).execute().body().getResult());
        Map<String, String> stored = server.records.get(0);
        assertEquals("CALL-7", stored.get("callId"));
        assertEquals("tech@example.com", stored.get("account"));

        // A history lookup by the same VIN returns the record just posted. Its LOW and HIGH
        // arguments come back as the alternator load and ripple judgements.
        RecordByVin history = api.postHistory(bearer, new RecordByVin("1HGCM82633A004352")).execute().body();
        assertEquals("CALL-7", history.getCallId());
        assertEquals("2024-05-01T10:00:00+00:00", history.getTestTime());
        assertEquals("LOW", history.getAltLoadVoltageJudgement());
        assertEquals("HIGH", history.getRippleVoltageJudgement());
    }

    @Test
    public void recordCallsNeedAKnownToken() throws Exception {
        TestResult email = new TestResult("a@example.com", "uuid-1", "SYSTEM TEST", "CALL-7", "VIN", "now",
                "10.2", "NORMAL", "14.1", "NORMAL", "13.9", "LOW", "0.1", "HIGH");
        // Concatenating null yields the text "Bearer null", which the server treats as a missing
        // token and answers with 403. A token it never issued gets 401.
        Response<TestResult> missing = api.postEmail("Bearer " + null, email).execute();
        assertEquals(403, missing.code());
        assertTrue(missing.errorBody().string().contains("token missing"));
        Response<TestResult> unknown = api.postEmail("Bearer not-a-token", email).execute();
        assertEquals(401, unknown.code());
        assertTrue(unknown.errorBody().string().contains("verify error"));
    }

    @Test
    public void vehicleDataCallsUseTheOauthToken() throws Exception {
        // The client-credentials grant returns a Bearer token valid for 3600 seconds. The header
        // is built as the type, a space, then the token.
        CallID token = RetrofitManager.getInstance().getAuthAPI()
                .postCallIDAuth(new CallID("client_credentials", "battery-app", "client-secret-1")).execute().body();
        assertEquals("Bearer", token.getTokenType());
        assertEquals(3600, token.getExpiresIn());
        String authorization = token.getTokenType() + " " + token.getAccessToken();

        // Club C100 with tech T300 gets two call ids. The same header also serves the VIN lookup,
        // which returns the make and year for the VIN.
        String[] ids = RetrofitManager.getInstance().getCallIdAPI().getCallID("C100", "T300", authorization).execute().body();
        assertArrayEquals(new String[]{"CALL-1001", "CALL-1002"}, ids);
        List<VinInfo> vin = RetrofitManager.getInstance().getVinAPI()
                .getVin("1HGCM82633A004352", "C100", "S200", "CALL-1001", null, authorization).execute().body();
        assertEquals("HONDA", vin.get(0).getMakeName());
        assertEquals("2003", vin.get(0).getYearID());

        // A wrong client secret and a stale bearer are both refused with 401.
        assertEquals(401, RetrofitManager.getInstance().getAuthAPI()
                .postCallIDAuth(new CallID("client_credentials", "battery-app", "wrong")).execute().code());
        assertEquals(401, RetrofitManager.getInstance().getCallIdAPI().getCallID("C100", "T300", "Bearer stale").execute().code());
    }

    @Test
    public void jsonParserPostsAFormWithItsToken() throws Exception {
        List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("tstTyp", "BATTERY TEST"),
                new BasicNameValuePair("callId", "CALL-9"), new BasicNameValuePair("vin", null));
        // JSONParser posts the pairs as a form with the given token and returns the reply body as
        // JSON. A null value reaches the server as an empty string.
        JSONObject reply = new JSONParser().makeHttpRequest(Protocol.Create_test_record_URL, "POST", params,
                server.tokenFor("tech@example.com"));
        assertEquals(1, reply.getInt("result"));
        assertEquals("CALL-9", server.records.get(0).get("callId"));
        assertEquals("", server.records.get(0).get("vin"));

        // With an empty or unknown token, the error text in the server's reply is still parsed and
        // returned.
        assertEquals("token missing", new JSONParser().makeHttpRequest(Protocol.Create_test_record_URL, "POST", params, "").getString("error"));
        assertEquals("verify error", new JSONParser().makeHttpRequest(Protocol.Create_test_record_URL, "POST", params, "stale").getString("error"));
    }

    @Test
    public void jsonParserReadsUtf8AndAFailureAfterAReply() throws Exception {
        // Port 0 takes any free port. This server has exactly one scripted reply: UTF-8 text with
        // a non-ASCII letter that must survive the read.
        HttpServer other = replyingServer(0, "200 {\"error\":\"Zoë's VIN\"}");
        String url = "http://localhost:" + other.getAddress().getPort() + "/record/create";
        List<NameValuePair> params = Arrays.asList(new BasicNameValuePair("callId", "CALL-9"));
        try {
            assertEquals("Zoë's VIN", new JSONParser().makeHttpRequest(url, "POST", params, "t").getString("error"));
        } finally {
            // stop(0) closes the server at once, so the next request finds nothing listening.
            other.stop(0);
        }
        // The server is gone: the failure is answered, not the reply before it.
        assertEquals("network is dead", new JSONParser().makeHttpRequest(url, "POST", params, "t").getString("error"));
    }
}
