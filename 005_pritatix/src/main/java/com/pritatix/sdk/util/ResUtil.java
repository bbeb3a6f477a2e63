/*
 * Looks up app resources by name at run time and builds asset page URIs with a language and
 * country fallback. The id helpers all go through getResId, which asks Resources for an identifier
 * of the given type in the app's own package and gets 0 when there is none. getAssetFileUri lists
 * asset folders to pick the most specific one that holds the page.
 */
package com.pritatix.sdk.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class ResUtil{
	public static String getString(Context context,int id){
		return context.getString(id);
	}
	public static String getString(Context context,String id){
		int strId = getResId(context, "string", id);
		// 0 means no string resource has that name, so "" is returned instead of letting getString
		// throw.
		if(0 == strId){
			return "";
		}
		return context.getString(strId);
	}
	public static int getResId(Context context,String type,String id){
		Resources res = context.getResources();
		return res.getIdentifier(id, type, context.getPackageName());
	}
	public static int getLayoutId(Context context,String id){
		return getResId(context, "layout", id);
	}

	public static int getDrawableId(Context context,String id){
		return getResId(context, "drawable", id);
	}
	public static int getId(Context context,String id){
		return getResId(context, "id", id);
	}
	public static String getErrorcodeString(Context context,String errorCode){
		// Example: error code 1001 looks up the string resource lt_1001, giving "" if it does not
		// exist.
		String id = "lt_"+errorCode;
		return getString(context,id);
	}


    /***
     * 返回 assets/language/country/webpageName 对应路径
     * @param context
     * @param pathRoot 根路径, 未以/结尾时自动补上
     * @param webpageName 页面文件名
     * @param isSupportInternational 是否支持国际化. true 支持, false:不支持
     * @return 路径
     */
    public static String getAssetFileUri(Context context,String pathRoot, String webpageName, boolean isSupportInternational){
        if(!pathRoot.endsWith("/")) pathRoot += "/";
        String localWebPagePath =  pathRoot;

        boolean isDir = false;
        if(isSupportInternational){
            AssetManager am = context.getResources().getAssets();
            try {
                // Example: with language en and country US, web/en/us is tried first, then web/en,
                // then web itself. The first folder whose listing contains webpageName is used,
                // and an IOException just moves on to the next fallback.
                localWebPagePath += PhoneUtil.getLanguage(context) + "/" + PhoneUtil.getCountry(context).toLowerCase();
                String[] files = am.list(localWebPagePath);
                for(String file:files){
                    if(webpageName.equals(file)){
                        isDir = true;
                        break;
                    }
                }

            } catch (IOException ignored) {
            }

            if(!isDir){   //国际化文件夹不存在，使用默认文件夹（language）
                try {
                    localWebPagePath = pathRoot + PhoneUtil.getLanguage(context);
                    String[] files = am.list(localWebPagePath);
                    for(String file:files){
                        if(webpageName.equals(file)){
                            isDir = true;
                            break;
                        }
                    }

                } catch (IOException ignored) {
                }
            }

            if(!isDir) localWebPagePath = pathRoot;  //国际化文件,默认文件夹(language)都不存在，使用根路径下的文件
            else localWebPagePath += "/";
        }
        return "file:///android_asset/" + localWebPagePath + webpageName;
    }

	/**
	 * PNG is lossless, so the quality value of 100 is ignored; the whole encoded image is held in
	 * memory.
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
}
