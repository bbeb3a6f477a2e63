/*
 * Base class for backend requests: it holds the candidate hosts and leaves each subclass to build
 * its own URLs and headers.
 */
package com.huawei.agconnect.https;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class Request {

    List<String> hosts = new ArrayList<>();

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }

    abstract List<String> getUrls();

    abstract Map<String, String> getHeaders();
}
