// Stand-in for the Getui push SDK's GTNotificationMessage, which the callback service receives.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
