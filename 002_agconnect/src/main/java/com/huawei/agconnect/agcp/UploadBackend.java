/*
 * Static calls to the backend that take the path-to-value map from ConfigParser.getMappingValues,
 * whose keys are slash paths. getClientToken trades the app id, client id and secret for an access
 * token. The upload methods send a file with a token that the caller passes in. They differ only
 * in the type code, 1 for mapping and 0 for symbol, and both are built by upload.
 */
package com.huawei.agconnect.agcp;

import com.huawei.agconnect.https.Backend;
import com.huawei.agconnect.https.ClientTokenRequest;
import com.huawei.agconnect.https.ClientTokenResponse;
import com.huawei.agconnect.https.UploadRequest;
import com.huawei.agconnect.https.UploadResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UploadBackend {

    public static String getClientToken(Map<String, String> jsonValues){
        ClientTokenRequest request = new ClientTokenRequest();
        request.setApp_id(jsonValues.get("/client/app_id"));
        request.setClient_id(jsonValues.get("/client/client_id"));
        request.setClient_secret(jsonValues.get("/client/client_secret"));
        List<String> hosts = new ArrayList<>();
        hosts.add(jsonValues.get("/agcgw/url"));
        // The backup gateway is added only when it is present and not empty, so the list holds one
        // or two hosts, primary first.
        String backupHost = jsonValues.get("/agcgw/backurl");
        if (backupHost!=null && !"".equals(backupHost)){
            hosts.add(backupHost);
        }
        request.setHosts(hosts);
        ClientTokenResponse response = Backend.postJson(request, ClientTokenResponse.class);
        // A null response means no token, so callers get null back.
        if (response!=null){
            return response.getAccess_token();
        }
        return null;
    }

    public static UploadResponse uploadMapping(Map<String, String> jsonValues, String appVer, String token, File file){
        return upload(1, jsonValues, appVer, token, file);
    }

    public static UploadResponse uploadSymbol(Map<String, String> jsonValues, String appVer, String token, File file){
        return upload(0, jsonValues, appVer, token, file);
    }

    private static UploadResponse upload(int type, Map<String, String> jsonValues, String appVer, String token, File file) {
        UploadRequest request = new UploadRequest();
        String collectorUrl = jsonValues.get("/service/analytics/collector_url");
        // collector_url must be present and may hold several hosts. For example, "a,b" gives two
        // hosts; the parts are not trimmed.
        String[] hosts = collectorUrl.split(",");
        request.setType(type);
        request.setHosts(Arrays.asList(hosts));
        request.setVersion(appVer);
        // The token is sent with the Bearer scheme in front of it.
        request.setToken("Bearer " + token);
        request.setAppid(jsonValues.get("/client/app_id"));
        request.setClientid(jsonValues.get("/client/client_id"));
        request.setFile(file);
        return Backend.postFile(request, UploadResponse.class);
    }

}
