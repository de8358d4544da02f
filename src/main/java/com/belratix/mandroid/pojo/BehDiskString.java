/*
 * Stores one string as a single text line. writeToDisk encodes it with a trailing newline, and
 * readFromDisk reads one line back and returns null at the end of input. A stored string that
 * contains a line break comes back as several records.
 */
package com.belratix.mandroid.pojo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.OutputStream;

public class BehDiskString
{
	protected String	str	= "";

	public BehDiskString(String content)
	{
		super();
		this.str = content;
	}

	public String getString()
	{
		return str;
	};

	public void writeToDisk(OutputStream os, String charset) throws IOException
	{
		os.write((str + "\n").getBytes(charset));
	};

	public static BehDiskString readFromDisk(BufferedReader br) throws IOException
	{
		String line = br.readLine();// 结尾是/n
		if (line == null)
		{
			return null;
		}
		else
		{
			return new BehDiskString(line);
		}
	}
}
