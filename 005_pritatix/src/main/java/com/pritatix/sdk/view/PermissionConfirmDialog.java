/*
 * Builds a non-cancelable permission prompt on top of CustomScaleDialog, with an icon, a title, a
 * message and confirm and cancel buttons. The setters only store values, and the create-view
 * listener binds them when the dialog's layout is inflated. So setIcon, setTitle and setMsg must
 * be called before show for their values to appear. Either button dismisses the dialog first and
 * then calls the matching PermissionTipListener method if one is set.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;

public class PermissionConfirmDialog {
    private Context mContext;
    private CustomScaleDialog mDialog;
    private PermissionTipListener mListener;

    private String mIcon;
    private String mTitle;
    private String mMsg;

    private ImageView iconImg;
    private Button positiveBtn;
    private TextView cancelBtn;
    private TextView titleText;
    private TextView contentText;

    public PermissionConfirmDialog (Context context) {
        mContext = context;
        setContentView();
    }

    private void setContentView() {
        // The normal type takes 0.85 of the width in portrait and 0.5 in landscape, with a wrapped
        // height. Auto-adapt uses the layout name without an orientation suffix.
        mDialog = CustomScaleDialog.newInstance(mContext, CustomScaleDialog.DIALOG_TYPE_NORMAL);
        mDialog.setContentView("lt_permission_confirm_dialog", true);
        mDialog.setCancelable(false);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int screenOrientation) {
                // These views are looked up by id name in the inflated layout each time the
                // dialog's view is created.
                iconImg = view.findViewById(ResUtil.getResId(mContext, "id", "iv_icon"));
                titleText = view.findViewById(ResUtil.getResId(mContext, "id", "alertdialog_title_text"));
                contentText = view.findViewById(ResUtil.getResId(mContext, "id", "tv_content"));
                positiveBtn = view.findViewById(ResUtil.getResId(mContext, "id", "btn_positive"));
                cancelBtn = view.findViewById(ResUtil.getResId(mContext, "id", "btn_cancle"));

                iconImg.setImageResource(ResUtil.getResId(mContext, "drawable", mIcon));
                titleText.setText(mTitle);
                contentText.setText(mMsg);

                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mListener != null) {
                            mListener.confirm();
                        }
                    }
                });

                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (mListener != null) {
                            mListener.cancel();
                        }
                    }
                });
            }
        });
    }

    public void setListener(PermissionTipListener listener) {
        mListener = listener;
    }

    public void setIcon(String icon) {
        if (PreCheck.isAnyBlank(icon)) {
            // Blank input falls back to a default drawable name. The title and message setters do
            // the same with fixed default texts.
            icon = "lt_ic_permission_phone";
        }
        mIcon = icon;
    }

    public void setTitle(String title) {
        if (PreCheck.isAnyBlank(title)) {
            title = "提示";
        }
        mTitle = title;
    }

    public void setMsg(String msg) {
        if (PreCheck.isAnyBlank(msg)) {
            msg = "无内容";
        }
        mMsg = msg;
    }

    public void show() {
        if (mDialog != null) {
            // The context is cast to Activity here, so this object must be built with an Activity
            // for show to work.
            mDialog.show((Activity)mContext);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    public interface PermissionTipListener {
        void confirm();
        void cancel();
    }
}
