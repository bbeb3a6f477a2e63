/*
 * Holds the fields of a server reply in one mutable bean, read and written only through plain
 * getters and setters, with no checks on any value. The only logic is the static getReturnMessage,
 * which turns a numeric status string into a fixed message. It reads no instance state, so callers
 * can pass getStatus() or any other string. Int fields start at zero and every reference field
 * starts null until a setter runs. toString reports only a subset of the fields.
 */
package com.pritatix.sdk.bean;

public class HttpReturnBean {
	/**
	 * Starts at 0, and an int cannot be null, so a reply that never sets result looks the same
	 * here as one that sets it to 0.
	 */
	private int result = 0;
	
	private String sid;
	private String username;
	private String message;
	private String status;
	private String userpwd;
	private String cookie;
	private String bind;
	private String payno;
	private String leitingno;
	private String key;
	private String isFast;
	private String bindUsername;
	private String bindPhone;
	private String mweb_url;
	private String warnEndDate;
	private String type;
	/**
	 * This is a boxed Long, so it stays null when unset, and unboxing it into a long on the caller
	 * side then throws NullPointerException.
	 */
	private Long usableTime;
	/**
	 * balance and errorCode are primitive ints and default to 0, so 0 here can mean either "sent
	 * as 0" or "never set".
	 */
	private int balance;
	private int errorCode;
	private String token;
	private String adult;
	private int age;
	private String realNameAuth;
	private String priority;
    private String timestamp;
	private String registTime;
	private String destroyTip;
	private String code;
	/**
	 * isSetPwd and isRegister are ints, not booleans, so any value can be stored, and nothing here
	 * limits them to 0 or 1.
	 */
	private int isSetPwd;
	private int isRegister;
	private String tip;
	private String noticeId;
	private String showProtocol;
	private String reAuthTip;
	private String mmid;

	public String getMmid() {
		return mmid;
	}

	public void setMmid(String mmid) {
		this.mmid = mmid;
	}

	public String getReAuthTip() {
		return reAuthTip;
	}

	public void setReAuthTip(String reAuthTip) {
		this.reAuthTip = reAuthTip;
	}

    public String getShowProtocol() {
        return showProtocol;
    }

    public void setShowProtocol(String showProtocol) {
        this.showProtocol = showProtocol;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

	public int getIsRegister() {
		return isRegister;
	}

	public void setIsRegister(int isRegister) {
		this.isRegister = isRegister;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getIsSetPwd() {
		return isSetPwd;
	}

	public void setIsSetPwd(int isSetPwd) {
		this.isSetPwd = isSetPwd;
	}

	public Long getUsableTime() {
		return usableTime;
	}

	public void setUsableTime(Long usableTime) {
		this.usableTime = usableTime;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDestroyTip() {
		return destroyTip;
	}
	
	public void setDestroyTip(String destroyTip) {
		this.destroyTip = destroyTip;
	}
	public int getResult() {
		return result;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Maps a numeric status string to a user-facing message. If status is null or not a number,
	 * parseInt throws. The exception is caught and printed, and statusNum becomes -1, which has no
	 * case, so the default text comes back.
	 */
	public static String  getReturnMessage(String status){
		// Always replaced below, because the switch has a default branch.
		String message ="";
		int statusNum =0;
		try{
			statusNum = Integer.parseInt(status);
		}catch(Exception e){
			e.printStackTrace();
			statusNum = -1;
		}
		// Examples: "4" parses to 4 and takes case 4. "-100" reaches one of the two negative
		// cases. "42" parses but has no case, so it falls to default just like an unparsable
		// string.
		switch (statusNum) {
		case 0:
			message = "快速注册失败";
			break;
		case 1:
			message = "成功";
			break;
		case 2:
			message = "所属游戏不能为空";
			break;
		case 3:
			message = "手机码不能为空";
			break;
		case 4:
			message = "密码错误";
			break;
		case 5:
			message = "用户名错误";
			break;
		case 6:
			message = "账号已经存在";
			break;
		case 7:
			message = "您输入有误，请重新尝试";
			break;
		case 8:
			message = "校验失败,请同步手机时间，再重新尝试。";
			break;
		case 9:
			message = "账号需要激活";
			break;
		case 10:
			message = "该游戏不存在。";
			break;
		case -100:
			message = "网络异常，请稍后重试";
			break;
		case -110:
			message = "当前运营商网络问题，请切换网络重试。";
			break;
		case 999:
			message = "此账号已被封禁，如有疑问，请联系客服。";
			break;
		case 1000:
			message = "您当前网络问题，请切换网络重试。";
			break;
		default:
			// Uses the raw status string, not statusNum. So "abc" yields the text with (abc), and
			// a null status yields (null), because string concatenation prints null as null.
			message = "出现异常("+status+")，请尝试联系客服";
			break;
		}
		
		return message;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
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

	public String getCookie() {
		return cookie;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public String getBind() {
		return bind;
	}

	public void setBind(String bind) {
		this.bind = bind;
	}

	public String getPayno() {
		return payno;
	}

	public void setPayno(String payno) {
		this.payno = payno;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
	public String getLeitingno() {
		return leitingno;
	}

	public void setLeitingno(String leitingno) {
		this.leitingno = leitingno;
	}
	public String getIsFast() {
		return isFast;
	}

	public void setIsFast(String isFast) {
		this.isFast = isFast;
	}
	public String getBindUsername() {
		return bindUsername;
	}

	public void setBindUsername(String bindUsername) {
		this.bindUsername = bindUsername;
	}
	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}
	public String getMweb_url() {
		return mweb_url;
	}
	public void setMweb_url(String mweb_url) {
		this.mweb_url = mweb_url;
	}
	public String getWarnEndDate() {
		return warnEndDate;
	}
	public void setWarnEndDate(String warnEndDate) {
		this.warnEndDate = warnEndDate;
	}
	public int getBalance() {
		return balance;
	}
	public void setBalance(int balance) {
		this.balance = balance;
	}
	public int getErrorCode() {
		return errorCode;
	}
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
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
	public String getRealNameAuth() {
		return realNameAuth;
	}
	public void setRealNameAuth(String realNameAuth) {
		this.realNameAuth = realNameAuth;
	}
	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getRegistTime() {
		return registTime;
	}

	public void setRegistTime(String registTime) {
		this.registTime = registTime;
	}
	/**
	 * Only some fields are listed. warnEndDate, type, usableTime, age, code, isSetPwd, isRegister,
	 * tip, noticeId, showProtocol, reAuthTip and mmid are not printed, so a new field must be
	 * added here by hand to show up.
	 */
	@Override
	public String toString() {
		return "HttpReturnBean [result=" + result + ", sid=" + sid + ", username=" + username + ", message=" + message
				+ ", status=" + status + ", userpwd=" + userpwd + ", cookie=" + cookie + ", bind=" + bind + ", payno="
				+ payno + ", leitingno=" + leitingno + ", key=" + key + ", isFast=" + isFast + ", bindUsername="
				+ bindUsername + ", bindPhone=" + bindPhone + ", mweb_url=" + mweb_url + ", balance=" + balance
				+ ", errorCode=" + errorCode + ", token=" + token + ", adult=" + adult + ", realNameAuth="
				+ realNameAuth + ", priority=" + priority + ", timestamp=" + timestamp + ", registTime=" + registTime
				+ ", destroyTip=" + destroyTip + "]";
	}

}
