package com.torriNo.personcenter.bean;

import com.cn.zendalio.cyberwayframework2_0.classes.base.imBean;

/**
 * 个人中心数据
 */
public class PersonCenter implements imBean<PersonCenter> {
	/**
	 * balance, unreleasedMoney and withdrawMoney are overwritten later by the separate account
	 * request.
	 */
	public String balance;//可提现金额 余额
	public String userName;//用户名
	public String imgUrl;//用户头像
	public String studyTime;
	public String lastTime;//最近学习
	public String integral;//积分
	public String unreleasedMoney;//未结算可提现资金
	public String withdrawMoney;//可提现资金
}
