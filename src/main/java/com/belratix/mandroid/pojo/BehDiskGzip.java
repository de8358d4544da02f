/*
 * Stores one string as a length-prefixed gzip record and reads it back. writeToDisk encodes the
 * string in the given charset, compresses it through GZip, and writes a two-byte length followed
 * by the compressed bytes. readFromStream reads that prefix, collects that many bytes and
 * decompresses them into a new instance. Records can therefore be written back to back and read
 * again one at a time, in the same order.
 */
package com.belratix.mandroid.pojo;

import com.belratix.mandroid.tools.GZip;
import com.belratix.mandroid.tools.TLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPInputStream;

public class BehDiskGzip
{
	protected String	str	= "";

	public BehDiskGzip(String content)
	{
		super();
		this.str = content;
	}

	public String getString()
	{
		return str;
	};

	/**
	 * 硬盘的最后保存格式是：前两个字节保存二进制数据长度。后面引用保存内容二进制。<br>
	 * 因为二进制的数据值不定，不好作为某个值的分隔符。
	 */
	public void writeToDisk(DataOutputStream bos, String charset)
	{
		byte[] bs = new byte[2];
		ByteArrayInputStream bais = null;
		try
		{
			bais = new ByteArrayInputStream(str.getBytes(charset));
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		ByteArrayOutputStream baos = null;
		try
		{
			baos = GZip.gzipCompressWriter(bais, charset);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		byte data[] = baos.toByteArray();
		int datalen = data.length;
		if (datalen > 65535)
		{
			try
			{
				throw new Exception("");
			}
			catch (Exception e)
			{
				TLog.log("" + e);
			}
		}
		// The high byte is written first. A length of 300 gives bytes 1 and 44, which
		// readFromStream rebuilds as 1*256+44.
		bs[0] = (byte) (datalen / 256);
		bs[1] = (byte) (datalen % 256);
		try
		{
			bos.write(bs);
		}
		catch (IOException e)
		{
			TLog.log("" + e);
		}
		// Bytes are written one at a time, and any IOException is logged while the loop carries on
		// with the next byte.
		for (int i = 0; i < datalen; i++)
		{
			byte c = data[i];
			try
			{
				bos.writeByte(c);
			}
			catch (IOException e)
			{
				TLog.log("" + e);
			}
		}
	}

	public static BehDiskGzip readFromStream(InputStream is) throws IOException
	{
		// Returns null when fewer than two bytes are reported available, which is how a caller
		// reading records in a loop sees the end of the data.
		if (is.available() < 2)
		{
			return null;
		}
		byte bylen[] = new byte[2];
		int readed = is.read(bylen, 0, 2);
		if (readed < 2)
		{
			return null;
		}

		// The & 0xff masks undo Java's signed bytes, so the pair 0x01, 0x2C yields 300 instead of
		// a negative value.
		int charsNumNeed2Read = (bylen[0] & 0xff) * 256 + (bylen[1] & 0xff);
		if (charsNumNeed2Read < 1)
		{
			return null;
		}
		byte[] chars = new byte[charsNumNeed2Read];
		readed = 0;
		int c = -1;
		// Copies at most the stated length and stops early if the stream reports nothing more
		// available. Any unfilled tail of chars stays zero.
		while ((is.available() > 0) && (readed < charsNumNeed2Read))
		{
			c = is.read();
			chars[readed] = (byte) c;
			readed++;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(chars));
		byte[] buffer = new byte[1024];
		byte[] ba = null;
		try
		{
			int r = 0;
			// Decompresses in chunks of up to 1024 bytes until read returns zero or -1.
			while ((r = gis.read(buffer)) > 0)
			{
				baos.write(buffer, 0, r);
			}
			gis.close();
			baos.close();
			ba = baos.toByteArray();
		}
		catch (Throwable t)
		{
			TLog.log("" + t);
		}
		// Decodes the decompressed bytes with the platform default charset.
		return new BehDiskGzip(new String(ba));
	}
}
