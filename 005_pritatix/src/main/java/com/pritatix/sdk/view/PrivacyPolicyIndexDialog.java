/*
 * Shows a full-screen privacy-policy dialog whose text and permission list are filled in when its
 * view is created. The policy HTML is fetched on a worker thread and posted to the UI thread. A
 * loading tip opened by show() stays up until that thread finishes, and mPageLoaded links the two.
 * The permission list is built from the SDK's permission map and the app's dangerous permissions,
 * with choices read from and saved to shared preferences. Agreeing saves the choices and notifies
 * onClickBottomListener; refusing asks for confirmation, then finishes the Activity and exits the
 * process.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.PrivacyPermissionBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.CheckAndUpdateProtocolUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;
import com.pritatix.sdk.util.TextViewShowHtmlUtil;
import com.pritatix.sdk.util.UrlChangeHtmlContentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The context passed in must be an Activity, because it is cast to one to post to the UI thread,
 * read display metrics and finish.
 */
public class PrivacyPolicyIndexDialog {
    private Context mCtx;
    private SystemBaseDialog mDialog;
    private PrivacyPermissionAdapter mAdapter;

    private String game;
    /**
     * Set only on the UI thread once the HTML worker ends, whether it succeeded or failed, and
     * read by show() to decide whether the loading tip is still needed.
     */
    private boolean mPageLoaded;

    private Button positiveBtn;
    private Button negativeBtn;
    private GridView permissionGridView;
    private ListView permissionListView;
    private TextView mTvHtmlView;

    public PrivacyPolicyIndexDialog(Context context, String layoutTitle) {
        this.mCtx = context;

        this.game = PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);

        // The layout name is built from layoutTitle, so for a title "x" a layout named
        // "x_privacy_policy_tip_dialog" must exist. Views are looked up and listeners attached
        // inside the create-view callback, because the buttons and list exist only once the dialog
        // has inflated its content.
        mDialog = new SystemBaseDialog.Builder(context)
                .setContentView(layoutTitle + "_privacy_policy_tip_dialog", false)
                .setCanceled(false)
                .setNeedPaddingTop(true)
                .setOnCreateViewListener(new SystemBaseDialog.IOnCreateViewListener() {
                    @Override
                    public void setViewAction(View view, int orientation) {
                        initView(view, orientation);
                        // initEvent uses the buttons that initView finds, so these two calls must
                        // run in this order.
                        initEvent();
                    }
                })
                .build();
    }

    /**
     * 遍历控件
     */
    private void initView(final View view, int orientation) {
        final String channelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);

        mTvHtmlView = view.findViewById(ResUtil.getResId(mCtx, "id", "tv_html"));
        // LinkMovementMethod extends ScrollingMovementMethod, so the second call, which replaces
        // the first, keeps scrolling and adds tappable links.
        mTvHtmlView.setMovementMethod(ScrollingMovementMethod.getInstance());
        mTvHtmlView.setMovementMethod(LinkMovementMethod.getInstance());

        positiveBtn = view.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_btn_positive));
        negativeBtn = view.findViewById(ResUtil.getResId(mCtx, "id", ResId.id.lt_btn_negative));

        // 获取协议内容并进行弹框
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getHtml runs on this worker thread. Only the TextView update is posted to
                    // the UI thread, because views may be changed only there.
                    final String htmlContent = new UrlChangeHtmlContentUtil(mCtx, game, channelNo, 4).getHtml();
                    ((Activity) mCtx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new TextViewShowHtmlUtil(mCtx, mTvHtmlView).showProtocolTip(htmlContent);
                        }
                    });
                    // The protocol version check runs after the text is posted and is skipped for
                    // channel numbers that begin with "31". Any exception here or from getHtml is
                    // only printed.
                    if (!SdkConfigManager.getInstance().getChannelNo().startsWith("31")) {
                        CheckAndUpdateProtocolUtil.getInstance().checkVersion(mCtx);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success or failure, so the loading tip from show() is always closed,
                    // on the UI thread like the text. mPageLoaded tells a later show() not to open
                    // the tip again.
                    ((Activity) mCtx).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgressUtil.dismiss();
                            mPageLoaded = true;
                        }
                    });
                }
            }
        }).start();

        showPermission(view, orientation);
    }

    @SuppressWarnings("deprecation")
    private void showPermission(View view, int orientation) {
        try {
            //获取权限信息集
            Map<String, PrivacyPermissionBean> data = SdkConfigManager.getInstance().getPrivacyPermissionMap(mCtx);
            //动态判断应用获取的权限
            String permissions = PermissionUtil.getDangerousPermissions(mCtx);
            // The dangerous permissions arrive as one comma-separated string. A name is kept only
            // if the permission map has an entry for it, so unknown names and empty pieces are
            // dropped.
            String[] list = permissions.split(",");
            List<PrivacyPermissionBean> beans = new ArrayList<>();
            for (String permission : list) {
                if (data.containsKey(permission)) {
                    PrivacyPermissionBean bean = data.get(permission);
                    // The bean from the map is updated in place with its key, which saveChoices
                    // later uses as the preference key.
                    bean.setKey(permission);
                    // PHONE always starts chosen. Other permissions restore the choice saved by
                    // saveChoices, or start unchosen the first time.
                    if (permission.equalsIgnoreCase("PHONE")) {
                        bean.setMust(false);
                        bean.setChoose(true);
                    } else {
                        bean.setMust(false);
                        bean.setChoose((Boolean) SharedPreferencesUtil.get(mCtx, bean.getKey(), false));
                    }
                    beans.add(bean);
                }
            }
            // The comparator answers -1 whenever o1 is chosen and 1 otherwise, which places chosen
            // beans ahead of unchosen ones.
            Collections.sort(beans, new Comparator<PrivacyPermissionBean>() {
                @Override
                public int compare(PrivacyPermissionBean o1, PrivacyPermissionBean o2) {
                    if (o1.isChoose())
                        return -1;
                    return 1;
                }
            });

            mAdapter = new PrivacyPermissionAdapter(mCtx, orientation);
            // Orientation 1 uses a vertical ListView; any other value lays all items out in a
            // single-row GridView.
            if (orientation == 1) {
                permissionListView = view.findViewById(ResUtil.getResId(mCtx, "id", "rl_per"));
                permissionListView.setAdapter(mAdapter);
            } else {
                permissionGridView = view.findViewById(ResUtil.getResId(mCtx, "id", "rl_per"));
                int size = beans.size();    // 列表项的总个数
                int length = 350;           // 列表项一项的宽度

                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) mCtx).getWindowManager().getDefaultDisplay().getMetrics(dm);
                float density = dm.density; // 屏幕密度(0.75/1.0/1.5)

                // The grid is made wide enough to hold every item in one row: each item takes 350
                // dp plus 4 dp of gap, times the density. With 3 items at density 2.0 that is 3 ×
                // 354 × 2 = 2124 px wide, with 700 px columns.
                int gridviewWidth = (int) (size * (length + 4) * density);  // 计算列表总宽度（包含列表项宽度与间隙宽度）
                int itemWidth = (int) (length * density);  // 列表项的单位宽度

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                permissionGridView.setLayoutParams(params);    // 设置GridView的布局参数
                permissionGridView.setColumnWidth(itemWidth); // 设置单位列表项宽度
                permissionGridView.setHorizontalSpacing(2);    // 列表项左右间隙
                permissionGridView.setStretchMode(GridView.NO_STRETCH);
                permissionGridView.setNumColumns(size);        // 设置一共有几项
                permissionGridView.setHorizontalScrollBarEnabled(false);
                permissionGridView.setVerticalScrollBarEnabled(false);
                permissionGridView.setAdapter(mAdapter);
            }

            // Each time the adapter reports a change, every bean is scanned. A bean that is
            // required but not chosen disables the agree button and turns it gray. When no such
            // bean is found, the button is enabled again. The isEnabled checks avoid resetting the
            // background when the state has not changed.
            mAdapter.setMustPermissionNoChooseListener(new Callable() {
                @Override
                public void call(Object value) {
                    for (PrivacyPermissionBean bean : mAdapter.getData()) {
                        if (bean.isMust() && !bean.isChoose()) {
                            if (positiveBtn.isEnabled()) {
                                positiveBtn.setEnabled(false);
                                positiveBtn.setBackgroundResource(ResUtil.getResId(mCtx, "drawable", "lt_btn_bg_gray_shape_c9c9c9"));
                            }
                            return;
                        }
                    }
                    if (!positiveBtn.isEnabled()) {
                        positiveBtn.setEnabled(true);
                        positiveBtn.setBackgroundResource(ResUtil.getResId(mCtx, "drawable", "lt_login_diy_btn"));
                    }
                }
            });

            // The chosen flags and the order are settled before the data reaches the adapter. Any
            // exception in this method is printed and leaves the list without data.
            mAdapter.setData(beans);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores each bean's chosen flag under its permission key, the same key the list reads back
     * the next time the dialog is built. PHONE is saved too, though it is forced to chosen when
     * loaded.
     */
    private void saveChoices() {
        for (PrivacyPermissionBean bean : mAdapter.getData()) {
            SharedPreferencesUtil.put(mCtx, bean.getKey(), bean.isChoose());
        }
    }

    /**
     * 设置事件
     */
    private void initEvent() {
        // 同意
        positiveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choices are saved before the dialog closes and before the listener check, so
                // they are stored even when no listener is set.
                saveChoices();

                mDialog.dismiss();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        // 不同意
        negativeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refusing opens a non-cancelable confirmation. Its negative button closes both
                // dialogs, finishes the Activity and ends the process with System.exit(0). Its
                // positive button closes only the confirmation, which returns the user to the
                // policy dialog.
                final CustomAlertDialog builder = new CustomAlertDialog((Activity) mCtx);
                builder.setTitle(ResUtil.getString(mCtx, "lt_remind_text"));
                builder.setCancelable(false);
                builder.setMessage(ResUtil.getString(mCtx, "lt_cancel_privacy_policy_msg"));
                builder.setNegativeButton(ResUtil.getString(mCtx, "lt_privacy_policy_negative"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDialog.dismiss();
                        builder.dismiss();
                        ((Activity) mCtx).finish();
                        System.exit(0);
                    }
                });
                builder.setPositiveButton(ResUtil.getString(mCtx, "lt_privacy_policy_positive"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
            // The window size is set after show() and fills the screen in both directions.
            mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // If the HTML worker has already finished, the tip is skipped. Otherwise it stays up
            // until the worker's finally block closes it.
            if (!mPageLoaded) {
                ProgressUtil.showTipSupportCancelable((Activity) mCtx, ResUtil.getString(mCtx, ResId.string.lt_wait_page_load_msg), true);
            }
        }
    }

    public PrivacyPolicyIndexDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    /**
     * Only agreement is reported through this listener; refusal ends the process and makes no
     * callback. When the listener is null, agreeing just closes the dialog.
     */
    public OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {

        void onPositiveClick();

    }
}
