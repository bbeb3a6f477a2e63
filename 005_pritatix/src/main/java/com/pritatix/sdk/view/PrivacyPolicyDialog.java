/*
 * Shows a full-screen dialog whose body is HTML, fetched on a worker thread and rendered into a
 * text view. The constructor reads the channel and game properties, picks a layout prefix from the
 * game value, and builds a SystemBaseDialog whose view callback runs initViewAction. show()
 * records the content type and callback, shows the dialog and a cancelable progress tip while the
 * page is unloaded. With buttons, accepting dismisses and reports "positive", while declining asks
 * for confirmation before reporting "cancel"; without buttons only a back image closes it.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.TextViewShowHtmlUtil;
import com.pritatix.sdk.util.UrlChangeHtmlContentUtil;

public class PrivacyPolicyDialog {

    private SystemBaseDialog mDialog;

    private SystemBaseDialog.Builder mBuilder;

    private LinearLayout buttonPanel;

    private ImageView backBtn;

    private Activity mActivity;

    private Callable mCallback;

    /**
     * True shows the accept and decline panel and makes the dialog non-cancelable; false shows
     * only the back image and allows cancel.
     */
    private boolean mShowBtn = false;

    private TextView mTvHtmlView;//分段富文本块

    /**
     * Passed to the page request; when 3, the decline confirmation uses the license message
     * instead of the policy one.
     */
    private int mType = 1;

    private String channelNo;

    private String game;

    /**
     * Set in the worker's finally block, so it becomes true even when loading failed, and later
     * show() calls then skip the progress tip.
     */
    private boolean mPageLoaded;/**网络数据加载完成后true，否则false*/
    /**
     * 显示隐私政策
     *
     * @param activity
     */
    public PrivacyPolicyDialog(Activity activity, boolean showBtn) {
        mActivity = activity;
        mShowBtn = showBtn;

        channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
        game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);

        String layoutTitle = "lt";
        // Game "105" selects "jys_privacy_policy"; "205" or a non-numeric value keeps
        // "lt_privacy_policy".
        if (PreCheck.isNum(game) && !game.startsWith("2")) {
            layoutTitle = "jys";
        }

        mBuilder = new SystemBaseDialog.Builder(activity)
                .setContentView(layoutTitle + "_privacy_policy", false)
                .setNeedPaddingTop(true)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int screenOrientation) {
                        initViewAction(view, screenOrientation);
                    }
                });

        // Only the back-image mode is cancelable, so in button mode the user must accept or
        // decline.
        mBuilder.setCanceled(!mShowBtn);

        mDialog = mBuilder.build();
    }

    /**
     * 隐私策略运行在此方法中
     */
    public void show(int type, Callable callback) {
        // Stored before showing because initViewAction reads mType for its page request and the
        // confirmation text.
        mCallback = callback;
        mType = type;

        mDialog.show();
        mDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);


        // The tip is dismissed by the worker thread once the fetch ends, successfully or not.
        if (!mPageLoaded) {
            ProgressUtil.showTipSupportCancelable(mActivity, ResUtil.getString(mActivity, "lt_wait_page_load_msg"), true);
        }
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void initViewAction(View view, final int screenOrientation) {
        final Activity activity = mActivity;

        int backBtnId = ResUtil.getResId(activity, "id", "back_image");

        int buttonPanelId = ResUtil.getResId(activity, "id", "button_panel");

        backBtn = view.findViewById(backBtnId);
        buttonPanel = view.findViewById(buttonPanelId);

        int negativeBtnId = ResUtil.getResId(activity, "id", "btn_negative");
        Button negativeBtn = view.findViewById(negativeBtnId);
        // Declining does not close this dialog; a confirmation opens whose negative button reports
        // "cancel" and whose positive button only closes the confirmation.
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String title = ResUtil.getString(activity, "lt_remind_text");
                String message = ResUtil.getString(activity, "lt_cancel_privacy_policy_msg");
                String negative = ResUtil.getString(activity, "lt_privacy_policy_negative");
                String positive = ResUtil.getString(activity, "lt_privacy_policy_positive");

                // Type 3 changes only the message; title and button labels are the same strings as
                // the default.
                if (mType == 3) {
                    title = ResUtil.getString(activity, "lt_remind_text");
                    message = ResUtil.getString(activity, "lt_cancel_user_license_msg");
                    negative = ResUtil.getString(activity, "lt_privacy_policy_negative");
                    positive = ResUtil.getString(activity, "lt_privacy_policy_positive");
                }

                final CustomAlertDialog builder = new CustomAlertDialog(activity);
                builder.setTitle(title);
                builder.setCancelable(false);
                builder.setMessage(message);
                builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();

                        if (mCallback != null) {
                            mCallback.call("cancel");
                        }
                    }
                });

                builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                });
                builder.create().show();

            }
        });

        int positiveBtnId = ResUtil.getResId(activity, "id", "btn_positive");
        Button positiveBtn = view.findViewById(positiveBtnId);
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the callback so the caller sees the dialog already gone.
                dismiss();

                if (mCallback != null) {
                    mCallback.call("positive");
                }
            }
        });

        if (mShowBtn) {
            backBtn.setVisibility(View.GONE);
            buttonPanel.setVisibility(View.VISIBLE);
        } else {
            backBtn.setVisibility(View.VISIBLE);
            buttonPanel.setVisibility(View.GONE);
        }


        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        mTvHtmlView = view.findViewById(ResUtil.getResId(activity, "id", "tv_html"));

        mTvHtmlView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // This replaces the scrolling method set just above; LinkMovementMethod scrolls as well
        // and makes links clickable.
        mTvHtmlView.setMovementMethod(LinkMovementMethod.getInstance());

        /**
         * 注意：网络请求必须在子线程
         */
        (new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The fetch runs off the main thread, and the result is posted back because
                    // the text view may only be changed on the UI thread.
                    final String htmlContent = new UrlChangeHtmlContentUtil(mActivity, game, channelNo, mType).getHtml();
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new TextViewShowHtmlUtil(mActivity, mTvHtmlView).showProtocolTip(htmlContent);
                        }
                    });
                } catch (Exception e) {
                    // On failure the text view keeps its previous content and only a stack trace
                    // is printed.
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the fetch succeeded, so the progress tip never stays up.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressUtil.dismiss();
                        }
                    });

                    mPageLoaded = true;
                }
            }
        })).start();

    }

}
