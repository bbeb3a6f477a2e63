/*
 * Opens the running app's page in a store app, with the store chosen by a channel number read from
 * properties. init loads that number, then start checks the callback and hands off to
 * channelStore. channelStore reads optional store ids from JSON data, maps the channel to a store
 * package and a deep-link URL, and launches a VIEW intent bound to that package. Every outcome
 * goes to the callback through handCallBack as a JSON object holding code and msg. init must run
 * before start, or the channel number stays unset and code -1 is reported.
 */
package com.pritatix.sdk.plug;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

public class ChannelStore extends ToolPlug {

    /**
     * Set only in init; a blank or unset value makes each later start report code -1.
     */
    private String mChannelNo;
    /**
     * Overwritten only when data is non-blank, so a call with blank data reuses ids from an
     * earlier call; non-blank data without the key sets the id to null.
     */
    private String m4399Id;
    private String mBiliId;

    @Override
    public void init(Context context) {
        super.init(context);
        mChannelNo = PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE);
    }

    @Override
    public void start(Context context, Callable<Object> callable,String data) {
        super.start(context, callable,data);
        // Without a receiver for the result, no store is opened at all.
        if (callable == null) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "传入的回调为空");
            return;
        }
        channelStore(context, data, callable);
    }

    /**
     * 跳转到应用商店评价应用
     *
     * @param context
     */
    private void channelStore(Context context, String data, Callable<Object> callable) {
        try {
            //判断是否传入参数
            if (!PreCheck.isAnyBlankOrNull(data)) {
                Map<String, String> params = JsonUtil.getInstance().fromJson(data, Map.class);
                m4399Id = params.get("m4399Id");
                mBiliId = params.get("mBiliId");
            }
            // Checked after parsing, so the ids from data are stored even when the channel is
            // missing.
            if (PreCheck.isAnyBlankOrNull(mChannelNo)) {
                handCallBack("-1", "获取渠道编号失败", callable);
                return;
            }
            String packageName = context.getPackageName();
            String marketPkgName = "";
            String url = "market://details?id=" + packageName;
            if ("120001".equals(mChannelNo)) {//应用宝pkgName
                marketPkgName = "com.tencent.android.qqdownloader";
            } else if ("130005".equals(mChannelNo)) {//华为
                marketPkgName = "com.huawei.appmarket";
            } else if ("110006".equals(mChannelNo) || "130005".equals(mChannelNo)) {//小米
                marketPkgName = "com.xiaomi.market";
            } else if ("130011".equals(mChannelNo)) {//魅族
                marketPkgName = "com.meizu.mstore";
            } else if ("130002".equals(mChannelNo)) {//oppo
                marketPkgName = "com.oppo.market";
            } else if ("130008".equals(mChannelNo)) {//vivo
                marketPkgName = "com.bbk.appstore";
            } else if ("130001".equals(mChannelNo)) {//联想
                marketPkgName = "com.lenovo.leos.appstore";
            } else if ("130007".equals(mChannelNo)) {//酷派
                marketPkgName = "com.yulong.android.coolmart";
            } else if ("130003".equals(mChannelNo)) {//金立
                marketPkgName = "com.gionee.aora.market";
            } else if ("110003".equals(mChannelNo)) {//九游
                marketPkgName = "cn.ninegame.gamemanager";
            } else if ("130009".equals(mChannelNo)) {//4399
                //判断是否传入4399游戏id
                if (PreCheck.isAnyBlankOrNull(m4399Id)) {
                    handCallBack("-2", "未传入4399商店游戏id", callable);
                    return;
                }
                marketPkgName = "com.m4399.gamecenter";
                url = "m4399://gameDetail?gameId=" + m4399Id + "&package=" + packageName;
            } else if ("130061".equals(mChannelNo)) {//bilibili
                //判断是否传入bilibili游戏id
                if (PreCheck.isAnyBlankOrNull(mBiliId)) {
                    handCallBack("-2", "未传入bilibili游戏id", callable);
                    return;
                }
                marketPkgName = "tv.danmaku.bili";
                url = "bilibili://game_center/detail?id=" + mBiliId;
            }

            //验证参数
            if (PreCheck.isAnyBlankOrNull(marketPkgName)) {
                handCallBack("-3", "该渠道暂不支持", callable);
                return;
            }

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Binds the intent to the chosen store only; if that store is not installed,
            // startActivity throws, and the catch below reports code -4.
            intent.setPackage(marketPkgName);
            // Needed because the context may not be an Activity, and starting an activity from
            // outside one requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//这个flag必须要带上。
            context.startActivity(intent);
            // Code 1 means only that startActivity returned without throwing.
            handCallBack("1", "跳转应用商店成功", callable);
        } catch (Exception e) {
            e.printStackTrace();
            handCallBack("-4", "跳转应用商店失败，检查是否安装该应用商店", callable);
        }
    }

    /**
     * Builds a map with code and msg, logs msg, serialises the map to JSON and passes the string
     * to the callback; any exception is caught and printed, so a failing callback never reaches
     * the caller.
     */
    private void handCallBack(String code, String msg, Callable callable) {
        if (callable == null) {
            return;
        }
        try {
            Map<String, String> map = new HashMap<>();
            map.put("code", code);
            map.put("msg", msg);
            BaseUtil.logDebugMsg(ConstantUtil.TAG, msg);
            String json = JsonUtil.getInstance().toJson(map);
            callable.call(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
