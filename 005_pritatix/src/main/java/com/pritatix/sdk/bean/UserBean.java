/*
 * Holds one account record that is used in both directions. Callers set request fields and send
 * toString's URL-encoded form body. Server replies are mapped into the same fields and then
 * written back out whole as JSON by objToStr. The form carries only the request subset, in a fixed
 * order. The JSON carries every non-null field, inherited ones such as url too. Nothing here
 * validates or copies values, so callers decide what each string code means.
 */
package com.pritatix.sdk.bean;

import android.net.Uri;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 用户实体：登录、注册、激活的请求参数（toString 为表单报文），也承载服务端返回的用户信息
 * （objToStr 为 JSON）。url 为请求地址。
 */
public class UserBean extends HttpBean {
	/**
	 * PritatixService tests this with isGuestUser to choose the guest or real-name path, and shows
	 * it in the welcome bar.
	 */
	private String username;
	/**
	 * Sent as the form field "userpwd" exactly as set, only URL-encoded; no hashing happens in
	 * this class.
	 */
	private String userpwd;
	/**
	 * PritatixService passes this to the adult-status lookup for the logged-in user.
	 */
	private String sid;
	private String userId;
	private String token;
	private String timestamp;
	private String key;
	/**
	 * cookie, media, os, serial, imei, phoneModel, versionName and checkAuth have setters but no
	 * getters, so they leave the object only through toString and objToStr.
	 */
	private String cookie;
	private String game;
	private String channelNo;
	private String media;
	private String os;
	private String serial;
	private String imei;
	private String phoneModel;
	/**
	 * A primitive int, so it is never null and always appears in the form, as 0 when unset.
	 */
	private int versionCode;
	private String versionName;
	private String checkAuth;
	private String mmid;
	/**
	 * After login, PritatixService compares this with BaseConstantUtil.STATUS_NEED_ACTIVATE to
	 * send the account to activation instead of completing login.
	 */
	private String status;
	private String message;
	private String isFast;
	private int isRegister;
	/**
	 * PritatixService treats 1 as password already set and opens the change-password dialog; any
	 * other value, including the default 0, opens set-password.
	 */
	private int isSetPwd;
	private String code;
	private String bind;
	/**
	 * "1" lets login complete at once with no real-name or guest-upgrade prompt; any other value,
	 * including null, goes through a prompt first.
	 */
	private String realNameAuth;
	private String adult;
	private int age;
	private String registTime;
	/**
	 * Boxed Long, so when the server omits it the field stays null and is dropped from the JSON,
	 * unlike the int fields, which are written as 0.
	 */
	private Long usableTime;
	private String warnEndDate;
	private String warnCount;
	private String destroyTip;
	private String tip;
	/**
	 * A blank value makes PritatixService report login immediately; otherwise login is reported
	 * only after the notice flow calls back.
	 */
	private String noticeId;
	private String showProtocol;
	private String reAuthTip;
	private String checkStr;
	private String privacyEndDate;
	private String phoneNum;
	/**
	 * Setter only and not in the form, so it appears only in objToStr's JSON.
	 */
	private String guestUpgrade;
	private String roleId;
	private String roleName;
	private String zoneId;
	private String zoneName;
	private String notifyUrl;

	/**
	 * url is declared in HttpBean; it is not part of the toString body.
	 */
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getUserpwd() {
		return userpwd;
	}
	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}
	public String getSid() {
		return sid;
	}
	public void setSid(String sid) {
		this.sid = sid;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public void setCookie(String cookie) {
		this.cookie = cookie;
	}
	public String getGame() {
		return game;
	}
	public void setGame(String game) {
		this.game = game;
	}
	public String getChannelNo() {
		return channelNo;
	}
	public void setChannelNo(String channelNo) {
		this.channelNo = channelNo;
	}
	public void setMedia(String media) {
		this.media = media;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public void setSerial(String serial) {
		this.serial = serial;
	}
	public void setImei(String imei) {
		this.imei = imei;
	}
	public void setPhoneModel(String phoneModel) {
		this.phoneModel = phoneModel;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public void setCheckAuth(String checkAuth) {
		this.checkAuth = checkAuth;
	}
	public String getMmid() {
		return mmid;
	}
	public void setMmid(String mmid) {
		this.mmid = mmid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getIsFast() {
		return isFast;
	}
	public void setIsFast(String isFast) {
		this.isFast = isFast;
	}
	public int getIsRegister() {
		return isRegister;
	}
	public void setIsRegister(int isRegister) {
		this.isRegister = isRegister;
	}
	public int getIsSetPwd() {
		return isSetPwd;
	}
	public void setIsSetPwd(int isSetPwd) {
		this.isSetPwd = isSetPwd;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getBind() {
		return bind;
	}
	public void setBind(String bind) {
		this.bind = bind;
	}
	public String getRealNameAuth() {
		return realNameAuth;
	}
	public void setRealNameAuth(String realNameAuth) {
		this.realNameAuth = realNameAuth;
	}
	public String getAdult() {
		return adult;
	}
	public void setAdult(String adult) {
		this.adult = adult;
	}
	public int getAge() {
		return age;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public String getRegistTime() {
		return registTime;
	}
	public void setRegistTime(String registTime) {
		this.registTime = registTime;
	}
	public Long getUsableTime() {
		return usableTime;
	}
	public void setUsableTime(Long usableTime) {
		this.usableTime = usableTime;
	}
	public String getWarnEndDate() {
		return warnEndDate;
	}
	public void setWarnEndDate(String warnEndDate) {
		this.warnEndDate = warnEndDate;
	}
	public String getWarnCount() {
		return warnCount;
	}
	public void setWarnCount(String warnCount) {
		this.warnCount = warnCount;
	}
	public String getDestroyTip() {
		return destroyTip;
	}
	public void setDestroyTip(String destroyTip) {
		this.destroyTip = destroyTip;
	}
	public String getTip() {
		return tip;
	}
	public void setTip(String tip) {
		this.tip = tip;
	}
	public String getNoticeId() {
		return noticeId;
	}
	public void setNoticeId(String noticeId) {
		this.noticeId = noticeId;
	}
	public String getShowProtocol() {
		return showProtocol;
	}
	public void setShowProtocol(String showProtocol) {
		this.showProtocol = showProtocol;
	}
	public String getReAuthTip() {
		return reAuthTip;
	}
	public void setReAuthTip(String reAuthTip) {
		this.reAuthTip = reAuthTip;
	}
	public String getCheckStr() {
		return checkStr;
	}
	public void setCheckStr(String checkStr) {
		this.checkStr = checkStr;
	}
	public String getPrivacyEndDate() {
		return privacyEndDate;
	}
	public void setPrivacyEndDate(String privacyEndDate) {
		this.privacyEndDate = privacyEndDate;
	}
	public String getPhoneNum() {
		return phoneNum;
	}
	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
	public void setGuestUpgrade(String guestUpgrade) {
		this.guestUpgrade = guestUpgrade;
	}
	public String getRoleId() {
		return roleId;
	}
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	public String getRoleName() {
		return roleName;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public String getZoneId() {
		return zoneId;
	}
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
	}
	public String getZoneName() {
		return zoneName;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	public String getNotifyUrl() {
		return notifyUrl;
	}
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	/**
	 * 表单报文 key=value&...，只带已设置的请求参数，值经 URL 编码。
	 * 例如 username "a b"、game "g1"、os "1" 得到 "username=a%20b&game=g1&os=1&versionCode=0"。
	 */
	@Override
	public String toString() {
		// LinkedHashMap keeps insertion order, so keys appear in the body in exactly this
		// sequence.
		Map<String, Object> form = new LinkedHashMap<>();
		form.put("username", username);
		form.put("userpwd", userpwd);
		form.put("sid", sid);
		form.put("token", token);
		form.put("timestamp", timestamp);
		form.put("key", key);
		form.put("cookie", cookie);
		form.put("game", game);
		form.put("channelNo", channelNo);
		form.put("media", media);
		form.put("os", os);
		form.put("serial", serial);
		form.put("imei", imei);
		form.put("phoneModel", phoneModel);
		// Autoboxed from an int, so this entry is never null and never skipped.
		form.put("versionCode", versionCode);
		form.put("versionName", versionName);
		form.put("checkAuth", checkAuth);
		form.put("mmid", mmid);
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, Object> entry : form.entrySet()) {
			// Only null values are skipped; an empty string still produces "key=" in the body.
			if (entry.getValue() != null) {
				// The '&' is added only once body is non-empty, so the first pair has no leading
				// separator. Uri.encode percent-encodes '&' and '=' inside values so they cannot
				// split pairs. With nothing set, the result is "versionCode=0".
				body.append(body.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
						.append(Uri.encode(String.valueOf(entry.getValue())));
			}
		}
		return body.toString();
	}

	/**
	 * Gson writes every non-null field, including inherited ones, plus all int fields such as age
	 * and isRegister, which always appear. PritatixService returns this JSON to the game as the
	 * login result.
	 */
	public String objToStr() {
		return new Gson().toJson(this);
	}
}
