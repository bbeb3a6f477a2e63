/*
 * Holds one login notice; fields have getters only, and toString gives the Gson JSON of its
 * non-null fields.
 */
package com.pritatix.sdk.channel.pritatix.object;

import com.google.gson.Gson;

/**
 * 登录公告；toString 为 JSON，按 noticeId 缓存在本地
 */
public class NoticeBean {

	private String noticeId;
	private String title;
	private String content;
	private String link;

	public String getNoticeId() {
		return noticeId;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getLink() {
		return link;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
