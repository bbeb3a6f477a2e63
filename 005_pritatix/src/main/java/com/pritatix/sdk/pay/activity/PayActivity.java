/*
 * Shows a payment screen built from the pay info map held by the PritatixPay singleton. initView
 * reads the username, zone and amount and builds the channel list, and initAction then attaches
 * listeners to the views and the list it created, so initView has to run first. The checked
 * channel is tracked by index in checkedPosition: getPayChannel sets it from a per-username
 * default kept in shared preferences, and each list tap updates it. Pay passes the chosen channel
 * to PritatixPay.sureOrder and reports a charge event, and onActivityResult turns what PritatixPay
 * returns into a shown result.
 */
package com.pritatix.sdk.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.pay.adapter.PayTypeListAdapter;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.pay.constant.PayConstant;
import com.pritatix.sdk.pay.constant.ResId;
import com.pritatix.sdk.pay.constant.TypeResBean;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PreferencesUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Payment method screen. The layout is chosen from the screen's aspect at creation, and back or
 * close reports a cancel to PritatixPay.
 */
public class PayActivity extends Activity {

    private ListView typeListView;
    private Activity mActivity;
    private ImageView backBtn;
    private Button payBtn;
    /**
     * Shared map taken from PritatixPay; this screen reads the keys "amount" (in cents),
     * "username", "gameArea" and "showGameArea".
     */
    private Map<String, Object> payInfo;
    private PayTypeListAdapter adapter;
    /**
     * Built once in initView in the order of the payWays property; the adapter shares this same
     * list, so row positions are indexes into it.
     */
    private List<TypeResBean> channelList;
    /**
     * Index of the checked entry; it stays 0 when no entry matches the stored default, and pay
     * then uses the first listed channel.
     */
    private int checkedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity = this;
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        int width = point.x;
        int height = point.y;
        String contentViewName;
        // A wider-than-tall display picks the landscape layout, for example 1920x1080, while
        // 1080x1920 picks portrait; on API level 26 exactly, no orientation is requested and only
        // the layout follows the current aspect.
        if (width > height) {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);//横屏
            }
            contentViewName = "lt_layout_pay_landscape";
        } else {
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);//竖屏
            }
            contentViewName = "lt_layout_pay_portrait";
        }
        // Runs on every creation, before any view or listener of this screen exists.
        PritatixPay.getInstance().resetPayStatus();
        // The layout id is looked up at runtime by name through ResUtil, so the chosen name must
        // exist among the app's layout resources.
        int layoutId = ResUtil.getResId(mActivity, "layout", contentViewName);
        setContentView(layoutId);
        initView();
        setAlipayWelfare();// 支付宝充值领福利
        initAction();
    }

    private void initView() {
        payInfo = PritatixPay.getInstance().getPayInfo();
        channelList = getPayChannel();
        // Only the exact String "0" hides the zone row and its divider; a missing key or any other
        // value leaves them visible.
        boolean dismissZone = "0".equals(payInfo.get("showGameArea"));
        backBtn = findViewById(ResUtil.getResId(mActivity, "id", ResId.id.iv_back));
        payBtn = findViewById(ResUtil.getResId(mActivity, "id", ResId.id.btn_pay));
        typeListView = findViewById(ResUtil.getResId(mActivity, "id", ResId.id.lv_type));
        TextView usernameTv = findViewById(ResUtil.getResId(mActivity, "id", ResId.id.tv_username));
        TextView zoneTv = findViewById(ResUtil.getResId(mActivity, "id", ResId.id.tv_zone));
        View zoneLayout = findViewById(ResUtil.getResId(mActivity, "id", ResId.id.layout_zone));
        View line = findViewById(ResUtil.getResId(mActivity, "id", ResId.id.view_line));
        TextView amountTv = findViewById(ResUtil.getResId(mActivity, "id", ResId.id.tv_amount));
        // The raw value goes through String.valueOf into BigDecimal and is divided by 100, so 1999
        // becomes 19.99; a missing amount gives "null", which BigDecimal rejects with
        // NumberFormatException.
        BigDecimal amount = new BigDecimal(String.valueOf(payInfo.get("amount"))).divide(new BigDecimal("100"));
        amountTv.setText(Html.fromHtml("<font color='#FF0000'>" + amount.toString() + "</font>"));
        // String.valueOf makes a missing username or zone show as the text "null".
        usernameTv.setText(String.valueOf(payInfo.get("username")));
        zoneTv.setText(String.valueOf(payInfo.get("gameArea")));
        zoneLayout.setVisibility(dismissZone ? View.GONE : View.VISIBLE);
        line.setVisibility(dismissZone ? View.GONE : View.VISIBLE);
        // Because the adapter holds channelList itself, the setChecked calls in the item listener
        // show up after notifyDataSetChanged.
        adapter = new PayTypeListAdapter(this, channelList, ResUtil.getLayoutId(this, ResId.layout.lt_item_type));
        typeListView.setAdapter(adapter);
    }

    // 支付宝充值领福利
    private void setAlipayWelfare() {
        // The link stays untouched unless both title and link pass the blank check; visibility is
        // only changed below.
        Map<String, Object> configMap = SdkConfigManager.getInstance().getPlugConfig("alipay_welfare");
        final String title = String.valueOf(configMap.get("title"));
        final String link = String.valueOf(configMap.get("link"));
        if (PreCheck.isAnyBlankOrNull(title, link)) {
            return;
        }
        // The current layout needs a view with this id name, or the lookup gives no view to
        // configure.
        int welfareId = ResUtil.getId(this, "alipay_welfare_link");
        TextView alipayWelfare = findViewById(welfareId);
        alipayWelfare.setVisibility(View.VISIBLE);
        alipayWelfare.setText(title);
        // setFlags replaces every paint flag with underline alone, so anti-aliasing has to be
        // turned back on after it.
        alipayWelfare.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        alipayWelfare.getPaint().setAntiAlias(true);//抗锯齿
        alipayWelfare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开领取支付宝福利的链接
                Bundle bundle = new Bundle();
                // The link is handed to SdkActivity as the "url" extra.
                bundle.putString("url", link);
                Intent intent = new Intent();
                intent.setClass(PayActivity.this, SdkActivity.class);
                intent.putExtras(bundle);
                PayActivity.this.startActivity(intent);
            }
        });
    }

    // 获取支付渠道列表
    private List<TypeResBean> getPayChannel() {
        // payWays is a comma-separated list of channel aliases; its order becomes the row order.
        String payChannel = PropertiesUtil.getPropertiesValue("payWays");
        // The default channel is stored per username in the PayConstant.FILE_NAME preferences and
        // falls back to the ALIPAY channel; the cast needs the stored value to be an Integer.
        int defaultChannel = (int) SharedPreferencesUtil.get(mActivity, PayConstant.FILE_NAME,
                String.valueOf(payInfo.get("username")),
                PayChannelEnum.ALIPAY.getChannel());

        List<TypeResBean> channelList = new ArrayList<>();
        // A blank property gives an empty list, and the pay button then does nothing.
        if (PreCheck.isAnyBlank(payChannel)) {
            return channelList;
        }
        // Only the whole string is trimmed, so in "a, b" the second entry keeps its space and
        // matches no alias; unknown aliases are skipped and repeated ones add repeated rows.
        String[] types = payChannel.trim().split(",");
        for (String type : types) {
            if (PayChannelEnum.ALIPAY.getAlias().equals(type)) {
                channelList.add(new TypeResBean(PayChannelEnum.ALIPAY, ResId.mipmap.lt_ic_alipay,
                        defaultChannel == PayChannelEnum.ALIPAY.getChannel(), true));
            } else if (PayChannelEnum.WECHAT.getAlias().equals(type)) {
                channelList.add(new TypeResBean(PayChannelEnum.WECHAT, ResId.mipmap.lt_ic_wechat,
                        defaultChannel == PayChannelEnum.WECHAT.getChannel(), false));
            } else if (PayChannelEnum.UNION.getAlias().equals(type)) {
                channelList.add(new TypeResBean(PayChannelEnum.UNION, ResId.mipmap.lt_ic_unionpay,
                        defaultChannel == PayChannelEnum.UNION.getChannel(), false));
            } else if (PayChannelEnum.ALIPAY_QR.getAlias().equals(type)) {
                channelList.add(new TypeResBean(PayChannelEnum.ALIPAY_QR, ResId.mipmap.lt_ic_alipay_qr,
                        defaultChannel == PayChannelEnum.ALIPAY_QR.getChannel(), false));
            } else if (PayChannelEnum.WECHAT_QR.getAlias().equals(type)) {
                channelList.add(new TypeResBean(PayChannelEnum.WECHAT_QR, ResId.mipmap.lt_ic_wechat_qr,
                        defaultChannel == PayChannelEnum.WECHAT_QR.getChannel(), false));
            } else if (PayChannelEnum.HUABEI.getAlias().equals(type)) {
                channelList.add(new TypeResBean(PayChannelEnum.HUABEI, ResId.mipmap.lt_ic_huabei,
                        defaultChannel == PayChannelEnum.HUABEI.getChannel(), false));
            }
        }
        // The first checked entry wins, so a channel listed twice is checked at its first
        // position.
        for (int i = 0; i < channelList.size(); i++) {
            if (channelList.get(i).isChecked()) {
                checkedPosition = i;
                break;
            }
        }
        return channelList;
    }

    private void initAction() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel is reported before the screen closes.
                PritatixPay.getInstance().payFailNotify(ResUtil.getString(mActivity, "lt_pay_cancel_msg"));
                mActivity.finish();
            }
        });
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no known pay type listed there is nothing to pay with.
                if (channelList.isEmpty()) {
                    return;
                }
                TypeResBean bean = channelList.get(checkedPosition);
                PritatixPay.getInstance().sureOrder(mActivity, bean.getPayChannel());
                // 提交充值数据
                Map<String, Object> data = new HashMap<>();
                // The charge event is sent right after sureOrder is called, with an empty order id
                // and failure reason, action "2", and the raw cent amount, not the divided value
                // shown on screen.
                data.put("order_id", ""); // 订单ID
                data.put("charge_action", "2"); // 充值动作
                data.put("charge_fail_reason", ""); // 失败原因
                data.put("price", String.valueOf(payInfo.get("amount"))); // 金额（分）
                data.put("charge_channel", bean.getPayChannel().getChannel()); //充值渠道
                // The event map is serialized to JSON with Gson and passed to the "ShushuLog" plug
                // as a "charge" event.
                PlugManager.getInstance().eventReport("ShushuLog", "charge", new Gson().toJson(data));
            }
        });
        typeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The old entry is cleared with the previous index before checkedPosition is
                // overwritten; tapping the checked row clears it and sets it again, so it stays
                // checked.
                channelList.get(checkedPosition).setChecked(false);
                channelList.get(position).setChecked(true);
                adapter.notifyDataSetChanged();
                checkedPosition = position;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PritatixPay interprets the result first; a null return means nothing is shown here.
        String resultMsg = PritatixPay.getInstance().onActivityResult(this, requestCode, resultCode, data);
        if (resultMsg == null) {
            return;
        }
        boolean result = false;
        // Only the exact string "success" counts as success and is replaced by the localized
        // success text; any other string is shown as a failure with its text unchanged.
        if ("success".equals(resultMsg)) {
            resultMsg = ResUtil.getString(this, "lt_pay_success_msg");
            result = true;
        }
        PritatixPay.getInstance().showPayResult(result, resultMsg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Cancel is reported on back, and super's result is still returned so the default back
            // handling runs.
            PritatixPay.getInstance().payFailNotify(ResUtil.getString(this, "lt_pay_cancel_msg"));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The language saved under "preConfig" is applied again on every configuration change; an
        // empty or missing value leaves the locale as it is.
        String lang = PreferencesUtil.getPreferences(this, "preConfig", "language");
        if (!TextUtils.isEmpty(lang)) {
            Locale locale = new Locale(lang);
            PhoneUtil.setLanguage(this, locale);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // PritatixPay hooks run after super on start and resume, and before super on pause, stop
        // and destroy.
        PritatixPay.getInstance().onResume();
    }

    @Override
    public void onPause() {
        PritatixPay.getInstance().onPause();
        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        PritatixPay.getInstance().onRestart();
    }

    @Override
    public void onStop() {
        PritatixPay.getInstance().onStop();
        super.onStop();
    }

    @Override
    public void onStart() {
        super.onStart();
        PritatixPay.getInstance().onStart();
    }

    @Override
    public void onDestroy() {
        PritatixPay.getInstance().onDestroy();
        super.onDestroy();
    }
}
