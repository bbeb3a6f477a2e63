/*
 * Builds a non-cancelable alert from a JSON parameter string and reports the pressed button to the
 * Callable: 1 for confirm and 0 for cancel.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;

import java.util.Map;

public class ShowTipsDialog {
    private Activity mActivity;
    private Callable mCallable;

    /**
     * These defaults survive only if parsing throws. After a successful parse, a key missing from
     * the JSON replaces its default with null.
     */
    private String mTitle = "温馨提示";
    private String mTips = "";
    private String mBtnCount = "1";

    public ShowTipsDialog(Activity activity, String params, Callable callable) {
        mActivity = activity;
        mCallable = callable;

        try {
            // 解析传入的参数
            Map<String, String> data = JsonUtil.getInstance().fromJson(params, Map.class);
            mTitle = data.get("title");
            mTips = data.get("tips");
            mBtnCount = data.get("btnCount");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void showTips() {
        // The confirm button is always added and reports 1 through mCallable, and the dialog is
        // built non-cancelable.
        CustomAlertDialog builder = new CustomAlertDialog(mActivity).setTitle(mTitle)
                .setMessage(mTips)
                .setPositiveButton(ResUtil.getString(mActivity, ResId.string.lt_confirm_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mCallable != null) {
                                    mCallable.call(1);
                                }
                            }
                        })
                .setCancelable(false);

            // Only the exact string "2" adds a cancel button, which reports 0. Any other btnCount,
            // including null from a missing key, leaves a single button.
            if ("2".equals(mBtnCount)) {
                builder.setNegativeButton(ResUtil.getString(mActivity, ResId.string.lt_cancel_text),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mCallable != null) {
                                    mCallable.call(0);
                                }
                            }
                        });
            }

        builder.create().show();
    }
}
