/*
 * One account as saved on the device by UserDao and Util.saveUserInfor: uid, name, password, phone
 * and a numeric state. State is the only field that can change after construction.
 */
package com.belvotia.bean;

/**
 * 账号
 */
public class User {

	private String uid = "";
	private String name = "";
	private String password = "";
	private String phone = "";
	private int state;

	public User() {
	}

	/**
	 * Same as the ten-argument form with an empty phone. In both forms email, remember, autoLogin,
	 * loginTime and type are accepted but not stored.
	 */
	public User(String uid, String name, String password, String email, int remember, int autoLogin, int state,
			String loginTime, int type) {
		this(uid, name, password, email, remember, autoLogin, state, loginTime, type, "");
	}

	public User(String uid, String name, String password, String email, int remember, int autoLogin, int state,
			String loginTime, int type, String phone) {
		this.uid = uid;
		this.name = name;
		this.password = password;
		this.state = state;
		this.phone = phone;
	}

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public String getPhone() {
		return phone;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
