/*
 * Wraps a CustomScaleDialog that shows a success or failure icon, a message and a close button.
 * The setters only store values; create builds a non-cancelable dialog and registers a callback
 * that reads those values when the dialog's view is created. show and dismiss do nothing until
 * create has run.
 */
package com.pritatix.sdk.pay.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.pay.constant.ResId;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

public class PayResultDialog {
    private Activity mActivity;
    private CustomScaleDialog mDialog;
    /**
     * Selects the success or failure icon; the message text is shown as given either way.
     */
    private boolean mPayResult;
    private String mPayMsg;
    private View.OnClickListener mListener;

    public PayResultDialog(Activity activity) {
        mActivity = activity;
    }

    public PayResultDialog setBackListener(View.OnClickListener listener) {
        mListener = listener;
        return this;
    }

    public PayResultDialog setPayResult(boolean payResult, String msg) {
        mPayResult = payResult;
        mPayMsg = msg;
        return this;
    }

    public PayResultDialog create() {
        mDialog = CustomScaleDialog.newInstance(mActivity, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView(ResId.layout.lt_pay_result, true);
        // With the dialog not cancelable, the close button's listener is the way out.
        mDialog.setCancelable(false);
        mDialog.setDialogName("payResultDialog");
        // The fields are read when the view is created, not when create runs, so setPayResult and
        // setBackListener take effect if called before that point.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int screenOrientation) {
                ImageView resultImg = view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.pay_result_img));
                ImageView closeImg = view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.iv_close));
                TextView resultTxt = view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.pay_result_txt));
                if (mPayResult) {
                    resultImg.setImageResource(ResUtil.getResId(mActivity, "drawable", ResId.mipmap.lt_emoji_success));
                } else {
                    resultImg.setImageResource(ResUtil.getResId(mActivity, "drawable", ResId.mipmap.lt_emoji_fail));
                }
                resultTxt.setText(mPayMsg);
                // With no listener set, mListener is null and the close icon gets no click action.
                closeImg.setOnClickListener(mListener);
            }
        });
        return this;
    }

    public void show() {
        // Before create, mDialog is null and the call is ignored.
        if (mDialog == null) return;
        mDialog.show(mActivity);
    }

    public void dismiss() {
        if (mDialog == null) return;
        mDialog.dismiss();
    }
}
