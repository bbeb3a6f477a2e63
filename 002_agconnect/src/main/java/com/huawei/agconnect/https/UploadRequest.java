package com.huawei.agconnect.https;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one symbol (type 0) or mapping (type 1) file; sent as multipart form data.
 */
public class UploadRequest extends Request {
    final String boundary = UUID.randomUUID().toString();
    int type;
    String version;
    String token;
    String appid;
    String clientid;
    File file;

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    public void setFile(File file) {
        this.file = file;
    }

    @Override
    List<String> getUrls() {
        return Backend.urls(hosts, "/agc/apigw/symbol/v1/upload");
    }

    @Override
    Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", token);
        headers.put("Content-Type", "multipart/form-data; boundary=" + boundary);
        return headers;
    }
}
