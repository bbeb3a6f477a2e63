/*
 * A Dialog that shows a progress layout with an optional message line. Its style, layout and
 * message view are looked up by resource name through ResUtil. setMessage returns the dialog so it
 * can be chained with show.
 */
package com.pritatix.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

public class CustomProgressDialog extends Dialog {
    private TextView tvMessage;

    public CustomProgressDialog(Context context) {
        super(context, ResUtil.getResId(context, "style", "CustomProgressDialog"));
        // set a empty drawable to override the background of the window.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The inflated layout is added with MATCH_PARENT in both directions so it fills the
        // window.
        View view = LayoutInflater.from(context).inflate(ResUtil.getResId(context, "layout", ResId.layout.lt_dialog_custom_progress), null);
        tvMessage = view.findViewById(ResUtil.getResId(context, "id", ResId.id.lt_tv_message));
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(view, lp);
    }

    public CustomProgressDialog setMessage(String msg) {
        // TextUtils.isEmpty treats null and "" alike, so either one hides the message instead of
        // showing an empty line.
        if (!TextUtils.isEmpty(msg)) {
            tvMessage.setVisibility(View.VISIBLE);
            tvMessage.setText(msg);
        }
        else {
            tvMessage.setVisibility(View.GONE);
        }

        return this;
    }
}
