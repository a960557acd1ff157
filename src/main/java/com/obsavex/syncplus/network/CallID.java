package com.obsavex.syncplus.network;

/**
 * Request and reply body of the oauth/token call: the client credentials go in, the access token,
 * its type and its lifetime in seconds come back. Field names are the JSON keys.
 */
public class CallID {
    private String grant_type;
    private String client_id;
    private String client_secret;
    private String access_token;
    private String token_type;
    private long expires_in;

    public CallID(String grant_type, String client_id, String client_secret) {
        this.grant_type = grant_type;
        this.client_id = client_id;
        this.client_secret = client_secret;
    }

    public String getAccessToken() {
        return access_token;
    }

    public String getTokenType() {
        return token_type;
    }

    public long getExpiresIn() {
        return expires_in;
    }
}
