/*
 * A clickable text span that acts on its stored target. Strings starting with http open in a
 * browser through ACTION_VIEW. The keywords switchToLicense and switchToPrivacy, compared without
 * case, open PrivacyPolicyDialog with codes 3 and 1 on the UI thread. Any other string does
 * nothing on click, and the keyword branches cast the context to Activity.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.pritatix.sdk.SdkConfigManager;

public class MyURLSpan extends ClickableSpan {

    private String mUrl;
    private Context mContext;
    public MyURLSpan(String url, Context context) {
        mContext = context;
        mUrl = url;
    }

    @Override
    public void onClick(View widget) {

        String showUrl = mUrl;
        if (showUrl.startsWith("http")) {
            // For URLs containing either marker, the channel number is appended as is. For
            // example, a URL ending in no= with channel A1 ends in no=A1.
            if (showUrl.contains("channelAnnex") || showUrl.contains("channel_destroy")) {
                String channelNo = SdkConfigManager.getInstance().getChannelNo();
                showUrl += channelNo;
            }
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(showUrl));
            mContext.startActivity(browserIntent);
        }
        else if (mUrl.equalsIgnoreCase("switchToLicense")) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new PrivacyPolicyDialog((Activity)mContext, false).show(3, null);
                }
            });

        }
        else if (mUrl.equalsIgnoreCase("switchToPrivacy")) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new PrivacyPolicyDialog((Activity)mContext, false).show(1, null);
                }
            });
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The link keeps the base span styling but uses a fixed color and no underline.
        ds.setColor(Color.parseColor("#6d3ff3"));
        ds.setUnderlineText(false);
    }
}
