/*
 * Gzip-compresses a string in the given charset and posts the compressed bytes to a URL on a
 * worker thread. It uses GZip.gzipCompressWriter and PostFile.doPostFile. Failures are only
 * logged, and nothing is reported back to the caller.
 */
package com.belratix.mandroid.thread;

import com.belratix.mandroid.tools.GZip;
import com.belratix.mandroid.tools.PostFile;
import com.belratix.mandroid.tools.TLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * http-post方法发送gzip数据的线程
 *
 */
public class HttpPostGzipThread implements Runnable {

    private String toUrl = "";
    private String strCnt = "";
    private String charset = "UTF-8";

    /**
     * @param toUrl
     * @param cnts
     * @param charset
     */
    public HttpPostGzipThread(String toUrl, String cnts ,String charset) {
        super();
        this.toUrl = toUrl;
        this.strCnt = cnts;
        this.charset = charset;
    }

    @Override
    public void run() {

        ByteArrayOutputStream bos = null;

        try {

            // An unknown charset name makes getBytes throw UnsupportedEncodingException, and
            // nothing is posted. A null content or charset falls into the general Throwable catch
            // instead.
            bos = GZip.gzipCompressWriter(new ByteArrayInputStream(strCnt.getBytes(charset)), charset);

            byte[] zipdata = bos.toByteArray();
            if (zipdata != null) {
                PostFile.doPostFile(toUrl, zipdata);
            }

        } catch (UnsupportedEncodingException e) {

            TLog.log("HttpPostGzipThread UnsupportedEncodingException", e);

        } catch (Throwable e) {

            TLog.log("HttpPostGzipThread IOException", e);

        } finally{
            // The stream is closed whether or not the post succeeded, and errors from close are
            // ignored.
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
