/*
 * Button that connects or disconnects a named channel through PritatixSDK on each click and shows
 * the result by background color. Clicks only start the request; state and color change when the
 * SDK calls back mCallback with a status.
 */
package com.pritatix.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.callback.Callable;

/**
 * 渠道按钮
 */
public abstract class ChannelButton extends Button {
    public static final int DISCONNECT_STATUS = 0;
    public static final int SWITCH_CONNECT_STATUS = 1;
    public static final int BIND_CONNECT_STATUS = 2;

    protected String mChannelName;

    /**
     * Starts disconnected, so the first click always asks to connect.
     */
    private int mStatus = DISCONNECT_STATUS;
    private int mConnectColor = Color.BLUE;
    private int mDisconnectColor = Color.LTGRAY;

    public ChannelButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(mDisconnectColor);
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mStatus == DISCONNECT_STATUS) {
                    // mChannelName is read on each click, so it must hold the channel's name
                    // before the first click.
                    PritatixSDK.getInstance().connect(mChannelName, mCallback);
                }
                else {
                    PritatixSDK.getInstance().disconnect(mChannelName, mCallback);
                }
            }
        });
    }

    /**
     * Statuses 1 and 2 both count as connected and are stored as given, so the button remembers
     * which kind; 0 disconnects and any other value is ignored. A null status would throw on
     * unboxing.
     */
    private Callable<Integer> mCallback = new Callable<Integer>() {

        @Override
        public void call(Integer status) {
            if (status == SWITCH_CONNECT_STATUS || status == BIND_CONNECT_STATUS) {
                connect(status);
            }
            else if (status == DISCONNECT_STATUS) {
                disconnect();
            }
        }
    };

    public void connect(int bindStatus) {
        mStatus = bindStatus;
        setBackgroundColor(mConnectColor);
    }

    public void disconnect() {
        mStatus = DISCONNECT_STATUS;
        setBackgroundColor(mDisconnectColor);
    }

    /**
     * 设置渠道已登陆时“背景色”
     * 
     * @param color 背景色
     */
    public void setConnectBackgroundColor(int color) {
        // Takes effect on the next connect call, not immediately.
        mConnectColor = color;
    }

    /**
     * 设置渠道未登陆时“背景色”
     * 
     * @param color 背景色
     */
    public void setDisconnectBackgroundColor(int color) {
        mDisconnectColor = color;
        setBackgroundColor(mDisconnectColor);
    }
}
