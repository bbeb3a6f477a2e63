/*
 * Subclasses the GeTui PushService without adding any behaviour.
 */
package com.galterex.leitingaar;

import com.igexin.sdk.PushService;

public class PritatixGTPushService extends PushService {

}
