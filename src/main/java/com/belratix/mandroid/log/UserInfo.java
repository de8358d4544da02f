/*
 * Read-only holder of a user id, phone and account name. The constructor replaces the "" defaults,
 * so passing null makes the getters return null.
 */
package com.belratix.mandroid.log;

public class UserInfo
{
	private String	userid		= "";
	private String	phone		= "";
	private String	acctName	= "";

	public UserInfo(String userid, String phone, String acctName)
	{
		super();
		this.userid = userid;
		this.phone = phone;
		this.acctName = acctName;
	}

	public String getUserid()
	{
		return userid;
	}

	public String getPhone()
	{
		return phone;
	}

	public String getAcctName()
	{
		return acctName;
	}
}
