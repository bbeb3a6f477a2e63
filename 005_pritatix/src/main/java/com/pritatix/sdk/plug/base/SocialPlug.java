/*
 * Social plugin hooks, all doing nothing by default. Calls that take a JSON string answer through
 * a Callable<String>. Score and achievement calls take an id with a number and return nothing. The
 * show methods receive a Context.
 */
package com.pritatix.sdk.plug.base;

import android.content.Context;

import com.pritatix.sdk.callback.Callable;

/**
 * 社交插件：分享、请求、邀请、排行榜、成就
 */
public abstract class SocialPlug extends PlugBase {

    public void share(String jsonParam, Callable<String> callback) {
    }

    public void request(String jsonParam, Callable<String> callback) {
    }

    public void invite(String jsonParam, Callable<String> callback) {
    }

    public void submitScore(String leaderboardID, long score) {
    }

    public void showLeaderboards(Context context) {
    }

    public void unlockAchievement(String achievementID, int score) {
    }

    public void showAchievements(Context context) {
    }
}
