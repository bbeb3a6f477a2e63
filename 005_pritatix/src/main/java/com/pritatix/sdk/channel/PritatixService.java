/*
 * Connects the game-facing BaseService calls to the Pritatix account system. Game calls such as
 * login, pay and fastRegister store the game callback and start work in PritatixSdkUser or
 * PritatixUserManager. Those report back by posting messages to mHandler, which turns each message
 * into dialog steps or JSON callbacks. Every outcome goes to CallBackService first and then to the
 * game callback, if one is set. initSDK must run before login, pay or fastRegister, because it
 * creates mPritatixSdkUser. The constructor's Observable drives update, which marks initialization
 * complete.
 */
package com.pritatix.sdk.channel;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUser;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.AccountCenterDialog;
import com.pritatix.sdk.channel.pritatix.presenter.BindPhonePresenter;
import com.pritatix.sdk.channel.pritatix.presenter.PasswordPresenter;
import com.pritatix.sdk.channel.pritatix.view.WelcomeBar;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseConstantUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.view.ActivateDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Pritatix 官方账号服务：把 PritatixSdkUser 与 PritatixUserManager 的登录、账号流程接到游戏调用上，
 * 流程经 Handler 发回的消息（0 登录成功、2 登录失败、5 支付成功、6 支付失败、8 退出、12 需要支付登录）在这里回调游戏。
 */
public class PritatixService extends BaseService implements Observer {
    /**
     * Set once in the constructor and used without null checks throughout, so it must not be null.
     */
    private CallBackService mCallBackService;
    private PritatixSdkUser mPritatixSdkUser;
    /**
     * Shared singleton; initSDK gives it the same PritatixSdkUser, which posts to mHandler.
     */
    private PritatixUserManager mUserManager = PritatixUserManager.getInstance();

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message; the Toast and dialog calls here need that.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            if (msg.what == 0) {
                // msg.obj must be a UserBean for this cast; Bundle booleans that are absent read
                // as false.
                onLoginSuccess((UserBean) msg.obj, data.getBoolean("isRegister"), data.getBoolean("isAuto"));
            } else if (msg.what == 2) {
                onLoginFail(data.getString("status"), data.getString("memo"), data.getBoolean("isAuto"));
            } else if (msg.what == 5) {
                // Copies the Bundle strings into a success PayBackBean; keys that are absent leave
                // null fields.
                PayBackBean payBack = new PayBackBean();
                payBack.setStatus(BaseConstantUtil.STATUS_SUCCESS);
                payBack.setPritatixNo(data.getString("pritatixNo"));
                payBack.setMoney(data.getString("money"));
                payBack.setCurrency(data.getString("currency"));
                payBack.setPayChannel(data.getString("payChannel"));
                payBack.setExtendInfo(data.getString("reportData"));
                payNotify(payBack);
            } else if (msg.what == 6) {
                PayBackBean payBack = new PayBackBean();
                // "0" marks failure or cancellation; only resultMsg is carried.
                payBack.setStatus("0");
                payBack.setResultMsg(data.getString("resultMsg"));
                payNotify(payBack);
            } else if (msg.what == 8) {
                // Quit reaches CallBackService even when no game callback is stored.
                mCallBackService.quitCallBack("{}", mIPritaTixCallback);
                if (mIPritaTixCallback != null) {
                    mIPritaTixCallback.quitCallBack("{}");
                }
            } else if (msg.what == 12) {
                // 需要支付登录：关闭登录面板，显示支付登录提示
                DialogStack.getInstance().clear();
            }
        }
    };

    public PritatixService(Observable ltCommon, CallBackService callBack) {
        // Registering here lets the configuration-loaded notification reach update.
        ltCommon.addObserver(this);
        mCallBackService = callBack;
    }

    @Override
    public void initSDK(Activity activity, IPritaTixCallback callback, Callable<Boolean> callable) {
        super.initSDK(activity, callback, callable);
        // Built with mHandler so that all its results come back through handleMessage.
        mPritatixSdkUser = new PritatixSdkUser(activity, mHandler);
        mUserManager.setPritatixSdkUser(mPritatixSdkUser);
    }

    /**
     * 配置加载成功（PritatixCommon 通知）即初始化完成
     */
    @Override
    public void update(Observable o, Object arg) {
        // Any notification marks the service initialized; o and arg are ignored.
        isServiceInit = true;
        mCallback.call(true);
    }

    /**
     * 实名提醒（游客为升级提醒）走完（onLogin）后登录才完成；需要激活的账号先输入激活码
     */
    private void onLoginSuccess(final UserBean bean, final boolean isRegister, boolean isAuto) {
        // Closes every open dialog before branching, so activation or real-name prompts do not
        // stack on the login panel.
        DialogStack.getInstance().clear();
        // Returns early: an account that needs activation never reaches loginComplete here, so
        // nothing is saved and no login result is sent on this path.
        if (BaseConstantUtil.STATUS_NEED_ACTIVATE.equals(bean.getStatus())) {
            showActivatePage(bean, mIPritaTixCallback);
            return;
        }
        // loginComplete runs only when onLogin is invoked; onLogout does nothing.
        IOnLoginListener listener = new IOnLoginListener() {
            @Override
            public void onLogin(String info) {
                loginComplete(bean, isRegister);
            }

            @Override
            public void onLogout(String info) {
            }
        };
        // Example: realNameAuth "1" completes login at once. realNameAuth "0" with a guest
        // username goes through the upgrade reminder instead. A non-guest goes through real-name
        // auth. Each of those two paths ends by calling listener.onLogin.
        if ("1".equals(bean.getRealNameAuth())) {
            listener.onLogin(null);
        } else if (mUserManager.isGuestUser(bean.getUsername())) {
            mUserManager.remindFastRegister(mActivity, listener, bean, isAuto, mHandler);
        } else {
            mUserManager.toRealNameAuth(mActivity, listener, bean, isAuto);
        }
    }

    private void loginComplete(UserBean bean, boolean isRegister) {
        // The user is saved before being read back, so result is the JSON of the user the manager
        // now holds, not bean's own JSON.
        mUserManager.saveNewUser(mActivity, bean);
        mUserManager.saveLoginUser(mActivity, bean);
        final String result = mUserManager.getLoginUser().objToStr();
        // The register callback goes out before the login callback, and only when isRegister is
        // true.
        if (isRegister) {
            mCallBackService.registerCallBack(result, mIPritaTixCallback);
        }
        new WelcomeBar(mActivity).show(bean.getUsername(), null);
        // A blank noticeId sends the result now; otherwise the result is held until checkNotice
        // calls back.
        if (PreCheck.isAnyBlank(bean.getNoticeId())) {
            loginNotify(result);
            return;
        }
        // 有公告时，关闭公告后再回调游戏
        mUserManager.checkNotice(mActivity, bean, new Callable() {
            @Override
            public void call(Object o) {
                loginNotify(result);
            }
        });
    }

    /**
     * 用户取消（-1 实名、-2 登录、10019 支付登录）时登录结束，告知游戏；其余失败提示后留在登录界面重试，
     * 自动登录失败则打开登录界面
     */
    private void onLoginFail(String status, String memo, boolean isAuto) {
        // Example: status "-2" with memo "cancel" sends the game JSON holding both keys, shows no
        // toast, and ends the login attempt.
        if ("-1".equals(status) || "-2".equals(status) || "10019".equals(status)) {
            Map<String, String> map = new HashMap<>();
            map.put("status", status);
            map.put("memo", memo);
            loginNotify(new Gson().toJson(map));
            return;
        }
        // Other failures are only shown as a toast; the game is not called, so the attempt stays
        // open for a retry.
        Toast.makeText(mActivity, memo, Toast.LENGTH_SHORT).show();
        // Only a failed auto login opens the login home here; a manual failure just shows the
        // toast.
        if (isAuto) {
            mUserManager.showLoginHome(mActivity);
        }
    }

    /**
     * 登录结果交给插件与游戏（激活界面关闭时也经此告知游戏）
     */
    @Override
    public void loginNotify(String result) {
        mCallBackService.loginCallBack(result, mIPritaTixCallback);
        if (mIPritaTixCallback != null) {
            mIPritaTixCallback.loginCallBack(result);
        }
    }

    /**
     * 游戏的订单 JSON（money 为分）经 PritatixSdkUser 组装后由 PritatixPay 打开支付界面，结果经消息 5、6 回调
     */
    @Override
    public void pay(String json, IPritaTixCallback callback) {
        // A null callback keeps the stored one, so results still reach the last game callback;
        // login, fastRegister, logout and quit follow the same rule.
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        // mPritatixSdkUser must exist, so initSDK must run first; the payment outcome returns as
        // message 5 or 6.
        mPritatixSdkUser.doSdkPay(mPritatixSdkUser.getPayParams(json));
    }

    /**
     * 支付结果（status 1 成功，0 失败或取消）交给插件与游戏
     */
    private void payNotify(PayBackBean payBack) {
        String result = payBack.objToStr();
        mCallBackService.payCallBack(result, mIPritaTixCallback);
        if (mIPritaTixCallback != null) {
            mIPritaTixCallback.payCallBack(result);
        }
    }

    /**
     * 有保存的登录用户时自动登录，否则打开登录界面
     */
    @Override
    public void login(IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        // A saved user leads to a silent auto login; with none, the login home is shown.
        UserBean userBean = mUserManager.getAutoLoginUser(mActivity);
        if (userBean != null) {
            mUserManager.autoLogin(userBean);
        } else {
            mUserManager.showLoginHome(mActivity);
        }
    }

    /**
     * 游客登录：已有游客账号时用保存的（已加密的）密码登录，否则注册新游客
     */
    @Override
    public void fastRegister(IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        UserBean guest = mUserManager.loadGuestUser();
        // An existing guest logs in with isAuto false; otherwise a new guest account is created
        // and registered.
        if (guest != null) {
            mPritatixSdkUser.doSdkLogin(guest, false);
        } else {
            mPritatixSdkUser.fastRegister(mUserManager.createGuestUser(mActivity));
        }
    }

    @Override
    public boolean logout(IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        // Read before userLogout. If no user was logged in, no callback fires, but true is still
        // returned.
        UserBean userBean = mUserManager.getLoginUser();
        mUserManager.userLogout(mActivity);
        if (userBean != null) {
            mCallBackService.logoutCallBack(userBean.objToStr(), mIPritaTixCallback);
            if (mIPritaTixCallback != null) {
                mIPritaTixCallback.loginOutCallBack(userBean.objToStr());
            }
        }
        return true;
    }

    @Override
    public boolean quit(IPritaTixCallback callback) {
        if (callback != null) {
            mIPritaTixCallback = callback;
        }
        mUserManager.initiativeQuit();
        return true;
    }

    @Override
    public void accountCenter(IPritaTixCallback callback) {
        // Does nothing when no user is logged in; the callback argument is never used.
        if (!mUserManager.isUserLogin()) {
            return;
        }
        UserBean userBean = mUserManager.getLoginUser();
        if (mUserManager.isGuestUser(userBean.getUsername())) {
            mUserManager.showGuestCenterDialog(mActivity, userBean);
        } else {
            DialogStack.getInstance().push(new AccountCenterDialog(mActivity), mActivity);
        }
    }

    @Override
    public void switchAccount(IPritaTixCallback callback) {
        // Order matters: close the dialogs, log out with callbacks, then show the login home for
        // the next account.
        DialogStack.getInstance().clear();
        logout(callback);
        mUserManager.showLoginHome(mActivity);
    }

    @Override
    public void switchAccount(String ext, IPritaTixCallback callback) {
        // ext is ignored.
        switchAccount(callback);
    }

    @Override
    public void modifyPwd(IPritaTixCallback callback) {
        if (mUserManager.isUserLogin()) {
            UserBean userBean = mUserManager.getLoginUser();
            // isSetPwd 1 opens the change-password title; any other value opens set-password.
            new PasswordPresenter(mActivity, userBean, userBean.getIsSetPwd() == 1 ? "修改密码" : "设置密码").show();
        }
    }

    @Override
    public void findPwd(IPritaTixCallback callback) {
        // Passes a null user, so this flow needs no login.
        new PasswordPresenter(mActivity, null, "找回密码").show();
    }

    @Override
    public void bindPhone(IPritaTixCallback callback) {
        if (mUserManager.isUserLogin()) {
            new BindPhonePresenter(mActivity, mUserManager.getLoginUser()).show();
        }
    }

    @Override
    public void activate(IPritaTixCallback callback) {
        // Does nothing when no user is logged in; unlike onLoginSuccess, it hands the given
        // callback to the dialog.
        if (mUserManager.getLoginUser() != null) {
            showActivatePage(mUserManager.getLoginUser(), callback);
        }
    }

    private void showActivatePage(UserBean userBean, IPritaTixCallback callback) {
        ActivateDialog activateDialog = new ActivateDialog(mActivity, callback);
        activateDialog.setUserBean(userBean);
        activateDialog.showActivatePage();
    }

    /**
     * 登录用户查询实名与成年状态（{"adult":..}），未登录时用身份证查询
     */
    @Override
    public void realNameAuth(Callable callable) {
        if (callable != null && mUserManager.isUserLogin()) {
            mUserManager.isAdult(mActivity, mUserManager.getLoginUser().getSid(), callable);
        } else {
            super.realNameAuth(callable);
        }
    }

    /**
     * 角色登录、创建角色上报到日志监控（LogMonitor 事件 4、3）
     */
    @Override
    public void loginReport(String jsonParams, IPritaTixCallback callback) {
        eventReport("LogMonitor", "4", jsonParams);
    }

    @Override
    public void createRoleReport(String jsonParams, IPritaTixCallback callback) {
        eventReport("LogMonitor", "3", jsonParams);
    }
}
