/*
 * Base for dialog presenters. Subclasses build their dialog in init and display it in show.
 * dismiss stops the countdown timers of both dialog singletons, whichever dialog is open.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.view.BindIdCardDialog;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;

public abstract class BasePresenter {
    protected Activity mActivity;
    protected UserBean mUserBean;

    /**
     * 重写匹配的构造函数
     *
     * @param activity
     */
    public BasePresenter(Activity activity) {
        this.mActivity = activity;
        // init runs inside this constructor, before subclass field initializers, so a subclass
        // field that has an initializer would overwrite what init assigned.
        init();
    }

    public BasePresenter(Activity activity, UserBean userBean) {
        this.mActivity = activity;
        this.mUserBean = userBean;
        init();
    }

    /**
     * 初始化
     */
    abstract public void init();

    /**
     * 展示
     */
    abstract public void show();

    /**
     * 取消
     */
    public void dismiss() {
        CommonDialogFactory.getInstance().stopTimer();
        BindIdCardDialog.getInstance().stopTimer();
    }
}
