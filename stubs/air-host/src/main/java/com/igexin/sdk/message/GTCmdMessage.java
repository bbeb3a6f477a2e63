// Stand-in for the Getui push SDK's GTCmdMessage, which the callback service receives.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
