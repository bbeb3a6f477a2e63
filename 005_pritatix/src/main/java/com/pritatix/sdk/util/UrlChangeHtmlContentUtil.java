/*
 * Resolves which protocol text to show for a game, sub-package and protocol type, and returns it.
 * The second constructor maps these inputs to a channel folder, a sub-package path and a type
 * folder. getHtml turns them into a relative path, then tries in order: the game file and the
 * common file under the app's files directory, the game file online, the common file online, and
 * finally a bundled asset. The path helpers only format strings. getHtml needs the context from
 * the four-argument constructor.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import com.pritatix.sdk.SdkConstant;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;

/**
 * 根据传递的游戏与渠道，获取协议内容
 */
public class UrlChangeHtmlContentUtil {
    /**
     * May be replaced by "common" when type is 4.
     */
    String game; //游戏标识
    String channelNo; //分包号
    String channel;//游戏的区别 demo jys pritatix/v1

    //根据渠道号判断官包还是分包，根据type判断是隐私，协议还是资质
    String channelPath;
    /**
     * Folder name chosen from type in the four-argument constructor.
     */
    String xieyiType;

    WeakReference<Context> reference;
    int type;

    /**
     * 线上静态网站地址
     */
    public static final String STATIC_XIEYI_NET = "https://static.example";

    /**
     * 此构造传递官包获取
     */
    public UrlChangeHtmlContentUtil( String game) {
        this.game = game;
        // Numeric ids use the "jys" folder and all others use "pritatix/v1"; this constructor never
        // picks "demo".
        if (PreCheck.isNum(game)) {
            this.channel = "jys";
        } else {
            this.channel = "pritatix/v1";
        }
    }
    
    
    /**
     * 此构造传递游戏ID 分包获取
     */
    public UrlChangeHtmlContentUtil(Context context,String game, String channelNo, int type) {
        // Held weakly; getHtml throws, and so returns its failure text, once the context is gone.
        this.reference = new WeakReference<>(context);
        this.game = game;
        this.type = type;
        this.channelNo = channelNo;
        // For example, "2001" maps to demo, "1001" to jys and "abc" to pritatix/v1.
        if (PreCheck.isNum(game)) {
            if (game.startsWith("2")) {
                this.channel = "demo";
            } else {
                this.channel = "jys";
            }
        } else {
            this.channel = "pritatix/v1";
        }

        // Official packages share one file per game, while sub-packages read from a "/channel"
        // folder.
        if (!BaseUtil.isOfficial(channelNo)) {
            this.channelPath = "/channel";
        } else {
            this.channelPath = "";
        }

        if (type == 1) {
            this.xieyiType = "privacy";
        } else if (type == 2) {
            this.xieyiType = "protocol";
        } else if (type == 3) {
            this.xieyiType = "license";
        } else if (type == 4) {
            // The tips type ignores game and channel: with channel "jys" its path is always
            // "/protocols/jys/tips/Android/common.txt".
            this.xieyiType = "tips/Android";
            this.channelPath="";
            this.game = "common";
        } else {
            xieyiType = "";
        }
    }

    /**
     * Example: channel "jys", type 1, a sub-package, ext "" and game "1001" give
     * "/protocols/jys/privacy/channel/1001.txt".
     */
    public String getHtmlPath(String ext){
        if (PreCheck.isAnyBlank(ext))ext = this.game;

        return String.format("/protocols/%s/%s%s/%s.txt", channel, xieyiType,channelPath , ext);
    }

    public String getSwitchPath(){
        // Depends only on channel, so each channel folder has one switch file.
        return String.format("/protocols/%s/switch/switch.txt", channel);
    }

    public String getHtml(){
        try {
            Context context = reference.get();
            if(context==null)throw new NullPointerException("Activity is shutdown !!!");

            // A copy, so the channel suffix and the common fallback do not stay for a later call.
            String game = this.game;
            if (!PreCheck.isAnyBlank(channelPath)) {
                // Example: game "1001" with channelNo "88" gives
                // "/protocols/jys/privacy/channel/100188.txt".
                game = game + channelNo;
            }
            String htmlUrl = String.format("/protocols/%s/%s%s/%s.txt", channel, xieyiType,channelPath, game);
            String commonHtmlUrl = String.format("/protocols/%s/%s%s/%s.txt", channel, xieyiType,channelPath, "common");


            // Cached copies sit under the files directory at the same relative path used online.
            File htmlFile = new File(context.getFilesDir().getAbsolutePath() + htmlUrl);
            File commonHtmlFile = new File(context.getFilesDir().getAbsolutePath() + commonHtmlUrl);

            // The game-specific file wins over common, and either local file skips the network
            // entirely.
            if (htmlFile.exists()) {
                //读取本地目录game文件
                BaseUtil.logErrorMsg("matl", "==========读取本地sd卡目录game文件=========");
                return FileUtil.readText(new FileInputStream(htmlFile.getAbsolutePath()));
            }
            if (commonHtmlFile.exists()) {
                //读取本地目录common文件
                BaseUtil.logErrorMsg("matl", "==========读取本地sd卡目录common文件=========");
                return FileUtil.readText(new FileInputStream(commonHtmlFile.getAbsolutePath()));
            }

            //没有本地存在文件，走线上
            String html = HttpUtils.get( STATIC_XIEYI_NET + htmlUrl, "");
            // An empty body or one containing the network-error marker counts as a failure.
            if(PreCheck.isAnyBlank(html)||html.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)) {
                //切换common 再次走线上
                game = "common";
                htmlUrl = String.format("/protocols/%s/%s%s/%s.txt", channel, xieyiType,channelPath, game);
                html = HttpUtils.get( STATIC_XIEYI_NET + htmlUrl, "");
                if (PreCheck.isAnyBlank(html)||html.contains(SdkConstant.LT_NETWORK_ABNORMAL_MSG)) {
                    //读取assets common文件
                    BaseUtil.logErrorMsg("matl", "==========读取assets目录=========");
                    // The asset path is "html" plus the common path, for example
                    // "html/protocols/jys/privacy/channel/common.txt"; a missing asset throws, and
                    // the method then returns the failure text.
                    return FileUtil.readText(context.getAssets().open("html"+htmlUrl));
                } else {
                    //使用线上common
                    BaseUtil.logErrorMsg("matl", "==========使用线上common=========");
                    // Receives the relative path that actually succeeded, here the common one.
                    CheckAndUpdateProtocolUtil.getInstance().checkLocalFiles(context, htmlUrl);
                }
            } else {
                //使用线上 game
                BaseUtil.logErrorMsg("matl", "==========使用线上game=========");
                CheckAndUpdateProtocolUtil.getInstance().checkLocalFiles(context, htmlUrl);
            }
            return html;
        }catch (Exception ex) {
            ex.printStackTrace();
        }
        return "深感抱歉，协议内容获取失败，请您检查网络！";
    }


}
