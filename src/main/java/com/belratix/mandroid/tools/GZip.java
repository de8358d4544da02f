package com.belratix.mandroid.tools;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZip {
	
	public static ByteArrayOutputStream gzipCompressWriter(InputStream is, String isCharset) 
			throws IOException{
		ByteArrayOutputStream baos = null;
		try {
			// Decodes characters, then re-encodes each one (surrogate pairs together) with the
			// same charset before compressing.
			BufferedReader in = new BufferedReader(new InputStreamReader(is, isCharset));
			baos = new ByteArrayOutputStream();
			BufferedOutputStream out = new BufferedOutputStream(  
		        new GZIPOutputStream(baos));  
		    int c;
		    while((c = in.read()) != -1){
		    	String s = String.valueOf((char)c);
		    	if (Character.isHighSurrogate((char)c) && (c = in.read()) != -1) {
		    		s += (char)c;
		    	}
		    	out.write(s.getBytes(isCharset));
		    }
		    in.close();  
		    // Closing the buffered stream finishes the gzip trailer; baos is only complete after
		    // this.
		    out.close();  
		} catch (Throwable e) {
			// Errors are only logged; the returned stream may then be null or hold incomplete
			// data.
			TLog.log(e.toString() + "GZip\ufffd\ucce3");
		}
	    return baos;
	}
	
	/**
	 * Despite the name, this decompresses gzip data from the stream; isCharset is not used.
	 */
	public static ByteArrayOutputStream gzipCompressReader(InputStream is, String isCharset) 
			throws IOException{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		GZIPInputStream gis = new GZIPInputStream(is);
	    byte[] buffer = new byte[1024];
	    int len = 0;
	    while((len = gis.read(buffer)) > 0) {
	    	baos.write(buffer, 0, len);
		}
	    baos.close();
	    gis.close();
	    
	    return baos;
	}
}
