/*
 * Shows a non-cancelable notice built from a NoticeBean in a CustomScaleDialog fragment. The
 * constructor sets the layout and a view-creation hook, show adds the fragment and keeps the
 * caller's Callable, and the hook fills the title, renders the HTML body in a WebView and wires
 * two buttons. Closing through either button dismisses the fragment and calls the Callable with
 * null. When a link is present, the more button instead opens the link and leaves the notice up.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.object.NoticeBean;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomScaleDialog;

/**
 * 公告对话框
 */
public class NoticeDialog {
    private NoticeBean mNoticeBean;

    private CustomScaleDialog mDialog;

    // 控件集合
    private TextView notice_title;
    private WebView notice_content;
    private Button more_btn;
    private Button know_btn;

    /**
     * Set in show and called with null when the notice is closed.
     */
    private Callable mCallback;

    public NoticeDialog(NoticeBean noticeBean) {
        mNoticeBean = noticeBean;
        mDialog = new CustomScaleDialog();
        mDialog.setContentView("lt_notice_dialog", true);
        mDialog.setLayoutRatio(0.9f, 0.55f ,0.7f, 0.85f);
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            public void setViewAction(View v, int screenOrientation) {
                initViewAction(v, screenOrientation);
            }
        });
    }


    public void show(Activity activity, Callable callable) {
        mCallback = callable;

        mDialog.setCancelable(false);
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(mDialog, "noticeDialog");
        // State loss is allowed so that showing after the activity has saved its state does not
        // throw; the dialog may then be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    private void initViewAction(View view, int screenOrientation) {
        // The activity comes from the fragment, so it is the one the dialog was added to in show.
        final Activity activity = mDialog.getActivity();

        int titleId = ResUtil.getResId(activity, "id", "notice_title");
        int contentId = ResUtil.getResId(activity, "id", "notice_content");
        int moreBtnId = ResUtil.getResId(activity, "id", "notice_more_btn");
        int knowBtnId = ResUtil.getResId(activity, "id", "notice_know_btn");

        notice_title = view.findViewById(titleId);
        notice_content = view.findViewById(contentId);
        more_btn = view.findViewById(moreBtnId);
        know_btn = view.findViewById(knowBtnId);

        // An empty title or content leaves the layout's defaults in place.
        if (!TextUtils.isEmpty(mNoticeBean.getTitle())) {
            notice_title.setText(mNoticeBean.getTitle());
        }

        if (!TextUtils.isEmpty(mNoticeBean.getContent())) {
            String html = mNoticeBean.getContent();

            // Removes these bridge names from the WebView before the notice HTML loads, so the
            // page cannot call them.
            notice_content.removeJavascriptInterface("searchBoxJavaBridge_");
            notice_content.removeJavascriptInterface("accessibility");
            notice_content.removeJavascriptInterface("accessibilityTraversal");

            notice_content.loadData(html, "text/html;charset=UTF-8", "utf-8");
        }

        more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a link, this button behaves like the know button.
                if (!TextUtils.isEmpty(mNoticeBean.getLink())) {
                    Uri uri = Uri.parse(mNoticeBean.getLink());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                } else {
                    dismiss();
                    mCallback.call(null);
                }
            }
        });

        know_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mCallback.call(null);
            }
        });
    }
}
