/*
 * Maps each ad lifecycle event to the integer code reported for it. The codes follow the numbering
 * in the type comment, not declaration order, so getByStatus searches for a code rather than
 * indexing by ordinal.
 */
package com.pritatix.sdk.constant;

import com.pritatix.sdk.constant.base.BaseEnum;

/**
 * 状态 1加载成功 2是播放成功 3 是播放开始 4是点击  5是页面关闭  6是出错   7表示第三方接口播放   8表示加载中  9表示开始加载  10表示游戏金币奖励 11表示自己的金币奖励
 * 
 */
public enum AdStatusEnum implements BaseEnum {

	
	START(9),
	LOAD(8),
	LOADSUCCESS(1),
	SHOW(3),
	COMPLETE(2),
	CLICK(4),
	CLOSE(5),
	ERROR(6),
	PLAY_THIRD(7),
	GAMEREWARD(10),
	SDKREWARD(11);
	
	int status;
	
	/**
	 * 构造方法
	 * @param status
	 */
	AdStatusEnum(int status){
		this.status = status;
	}

	@Override
	public Integer getValue() {
		return status;
	}
	
	/**
     * 根据状态值获取枚举实例，未匹配时返回 ERROR
     * @param status
     * @return
     */
    public static AdStatusEnum getByStatus(Integer status) {
        // Scans the constants in declaration order. Any code with no matching constant, including
        // null, falls through to ERROR, so the method never returns null.
        for (AdStatusEnum adStatus : AdStatusEnum.values()) {
            if (adStatus.getValue() == status) {
                return adStatus;
            }
        }
        return ERROR;
    }

}
