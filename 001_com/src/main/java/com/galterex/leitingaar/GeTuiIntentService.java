/*
 * Receives GeTui push callbacks and passes on what the game needs. Only two callbacks do any work.
 * A pass-through message is acknowledged to the push service with a feedback call and then logged.
 * A new client id is relayed to ActionScript through the static context that
 * PritatixSDKExtension.createContext stores, so it arrives only if that context already exists.
 * The other callbacks are intentionally empty.
 */
package com.galterex.leitingaar;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
    }

    /**
     * 透传消息回调方法，用于接收服务器推送的透传消息，由于是透传，需要应用自己处理，在透传消息中可以携带于某项业务相关的点击后跳转的地址数据
     * */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // Reports receipt of this task and message pair back to the push service, using action
        // code 90001. The returned flag only decides what the log line below prints.
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid,  90001);
        Log.e(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));
        Log.e(TAG, "onReceiveMessageData -> " + "appid = " + appid + "\ntaskid = " + taskid + "\nmessageid = "
                +messageid + "\npkg = " + pkg + "\ncid = " + cid);
        Log.d(TAG, "----------------------------------------------------------------------------------------------");
    }

    /**
     * 接收cid
     * */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e(TAG, "onReceiveClientId -> " + "clientid = " + clientid);

        // The static context is set only after the AIR runtime has created the extension context.
        // Before that, a client id is only logged here and is not delivered anywhere else.
        if (PritatixSDKExtension.context != null) {
            // Sent asynchronously as a status event whose code is RECEIVECLIENTID and whose level
            // carries the client id.
            PritatixSDKExtension.context.dispatchStatusEventAsync("RECEIVECLIENTID", clientid);
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {
    }
}
