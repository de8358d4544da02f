/*
 * Holds three strings that describe one call: a name, its input parameters and a response code.
 * Each can be read and replaced through a paired getter and setter, and none is checked.
 */
package com.belratix.mandroid.log;

public class ApiInfo
{
	private String	interfaceName		= "";
	private String	interfaceInuptPara	= "";
	private String	interfaceRSPCode	= "";

	/**
	 * The arguments come in the order name, params, resCode. Each is stored as given, so a null
	 * argument replaces the empty-string default with null.
	 */
	public ApiInfo(String name, String params, String resCode)
	{
		super();
		this.interfaceInuptPara = params;
		this.interfaceName = name;
		this.interfaceRSPCode = resCode;
	}

	public String getInterfaceName()
	{
		return interfaceName;
	}

	public void setInterfaceName(String interfaceName)
	{
		this.interfaceName = interfaceName;
	}

	public String getInterfaceInuptPara()
	{
		return interfaceInuptPara;
	}

	public void setInterfaceInuptPara(String interfaceInuptPara)
	{
		this.interfaceInuptPara = interfaceInuptPara;
	}

	public String getInterfaceRSPCode()
	{
		return interfaceRSPCode;
	}

	public void setInterfaceRSPCode(String interfaceRSPCode)
	{
		this.interfaceRSPCode = interfaceRSPCode;
	}
}
