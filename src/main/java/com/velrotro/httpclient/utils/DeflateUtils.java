/*
 * Compresses strings with zlib deflate and stores the result as unwrapped Base64, and reverses the
 * same steps to decompress. The text encoding in ENCODE is shared static state that every method
 * uses to turn strings into bytes and back. Setting it through encode() changes it for all
 * callers. Empty or null input to the string entry points returns null, and I/O or encoding
 * failures are printed and give null.
 */
package com.velrotro.httpclient.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * 字节数组压缩解压<br>DeflaterOutputStream/InflaterInputStream
 */
public class DeflateUtils {
	public static final String UTF_8 = "utf-8";
	/**
	 * Used for string-to-byte conversion in both directions. An unsupported name makes the
	 * conversions fail with a printed UnsupportedEncodingException and a null result.
	 */
	private static String ENCODE = UTF_8;
	
	public static void encode(String encode) {
		ENCODE = encode;
	}
	
	/**
	 * 压缩
	 */
	public static String compressToString(String content) {
		if(TextUtils.isEmpty(content)) return null;
		byte[] bt = compressToByte(content);
		String s = null;
		try {
			s = new String(bt, ENCODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 把字符串压缩成字节数组（Base64编码）
	 */
	public static byte[] compressToByte(String src) {
		// Null src is not checked here, so only compressToString filters empty input.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DeflaterOutputStream os = null;
		byte[] bt = null;
		try {
			os = new DeflaterOutputStream(out);
			os.write(src.getBytes(ENCODE));
			// Closing the deflater is what writes the final compressed block. It must happen
			// before out.toByteArray() or the output would be cut short. The second close in
			// finally has no further effect.
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				if(os!=null) os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Base64 with NO_WRAP gives a single line of ASCII bytes. This is why compressToString can
		// safely turn them into a String with ENCODE.
		bt = Base64.encode(out.toByteArray(), Base64.NO_WRAP);
		return bt;
	}

	/**
	 * 解压
	 */
	public static String unCompressToString(String src) {
		if(TextUtils.isEmpty(src)) return null;
		String s = null;
		try {
			s = unCompressToString(src.getBytes(ENCODE));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * 解压字节数组==>字符串
	 */
	public static String unCompressToString(byte[] b) {
		// Reverses the Base64 step of compressToByte first. Android's Base64.decode throws
		// IllegalArgumentException on bad input, and nothing here catches it.
		b = Base64.decode(b, Base64.NO_WRAP);
		String str = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = new ByteArrayInputStream(b);
		InflaterInputStream is = null;
		try {
			is = new InflaterInputStream(in);
			byte[] tempbuf = new byte[256];
			while (true) {
				// A read of -1 marks the end of the inflated data. Each chunk of up to 256 bytes
				// is copied into out.
				int l = is.read(tempbuf);
				if (l >= 0) {
					out.write(tempbuf, 0, l);
				} else {
					break;
				}
			}
			// ByteArrayOutputStream.toString() decodes with the platform default charset, not
			// ENCODE. The round trip only matches when the two agree.
			str = out.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
				in.close();
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str;
	}
}
