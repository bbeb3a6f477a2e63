// Stand-in for the Getui push SDK's logger hook: PushManager writes its log lines to it.
package com.igexin.sdk;

public interface IUserLoggerInterface {

    void log(String message);
}
