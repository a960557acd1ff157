/*
 * Sends one HTTP request with form parameters and turns the text reply into a JSONObject, falling
 * back to an object whose only key is error when any stage fails. The request stage stores the
 * response stream in is, the read stage turns the stream into json, and the parse stage sets jObj,
 * which is returned. Each stage still runs after an earlier one fails, and the last stage to set
 * jObj decides the result.
 */
package com.obsavex.syncplus;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a request and parses the reply as a JSON object. The stream, raw text and result are
 * fields of each instance, so a parser serves one request.
 */
public class JSONParser {

    /**
     * These fields carry data from stage to stage and keep their values across calls on the same
     * instance.
     */
    InputStream is = null;
    JSONObject jObj = null;
    String json = "";

    /**
     * method picks POST or GET; any other value sends nothing and leaves is as it was.
     */
    public JSONObject makeHttpRequest(String url, String method,
                                      List<NameValuePair> params, String token) {
        // Making HTTP request
        try {
            // check for request method
            if (method == "POST") {
                // request method is POST
                // defaultHttpClient
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(url);
                // The bearer header is added only for a non-null, non-empty token and only on
                // POST; GET never sends it.
                if (token != null && !token.equals("")) {
                    httpPost.setHeader("authorization", "bearer " + token);
                }
                // POST sends params as a form-urlencoded body.
                httpPost.setEntity(new UrlEncodedFormEntity(params));

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

            } else if (method == "GET") {
                // request method is GET
                DefaultHttpClient httpClient = new DefaultHttpClient();
                // GET encodes params as UTF-8 and appends them after "?", so a url U with a=1 and
                // b=2 becomes U + "?a=1&b=2"; the "?" is added even when the list is empty.
                String paramString = URLEncodedUtils
                        .format(params, "utf-8");
                url += "?" + paramString;
                HttpGet httpGet = new HttpGet(url);

                HttpResponse httpResponse = httpClient.execute(httpGet);
                HttpEntity httpEntity = httpResponse.getEntity();
                is = httpEntity.getContent();

            }

        } catch (UnsupportedEncodingException e) {
            // A request failure only sets the error object in advance; control goes on to reading,
            // where a null stream on a fresh parser fails again and json keeps its earlier value.
            try {
                jObj = new JSONObject("{\"error\":\"network is dead\"}");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            try {
                jObj = new JSONObject("{\"error\":\"network is dead\"}");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
            e.printStackTrace();
        } catch (IOException e) {

            try {
                jObj = new JSONObject("{\"error\":\"network is dead\"}");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
            e.printStackTrace();
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                is, "UTF-8"), 8)) {
            // The reply is read as UTF-8, and the reader closes the stream however reading ends.
            // Every line gets "\n" appended, which JSON parsing ignores as whitespace.
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
        } catch (Exception e) {
            try {
                jObj = new JSONObject("{\"error\":\"network is dead\"}");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        // try parse the string to a JSON object
        try {
            // This parse overwrites any error object set above, so the error object is returned
            // only when json fails to parse.
            jObj = new JSONObject(json);
        } catch (JSONException e) {
            try {
                jObj = new JSONObject("{\"error\":\"network is dead\"}");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
            Log.e("JSON Parser", "Error parsing data " + e.toString());
        }
        // return JSON object
        return jObj;
    }
}
