package com.huawei.agconnect.https;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Asks the gateway for a client token; sent as JSON.
 */
public class ClientTokenRequest extends Request {
    private String app_id;
    private String client_id;
    private String client_secret;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public void setClient_secret(String client_secret) {
        this.client_secret = client_secret;
    }

    @Override
    List<String> getUrls() {
        return Backend.urls(hosts, "/agc/apigw/oauth2/v1/token");
    }

    @Override
    Map<String, String> getHeaders() {
        return Collections.singletonMap("Content-Type", "application/json");
    }
}
