/*
 * Small helpers shared by the file reading code: logging gated by AppConfig.DEBUG, and uppercase
 * hex encoding of byte arrays.
 */
package com.evveria.util;

import android.util.Log;

public class Util {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Logs only while AppConfig.DEBUG is on.
	 */
	public static void LogInfo(String tag, String msg){
		
		if(AppConfig.DEBUG){
			
			Log.i(tag, msg);
		}
	}
	
	/**
	 * Two hex digits per byte, for example {0x0A, (byte)0xFF} becomes "0AFF".
	 */
	public static String byteArrayToHexStr(byte[] bytes){
		
		// An empty array gives an empty string, and a null one throws before the loop.
		char[] hex = new char[bytes.length * 2];
		
		for(int i = 0; i < bytes.length; i++){
			
			// The mask after the shift drops the sign bits of a negative byte, so (byte)0xFF >> 4
			// is -1 but masks to index 15, giving 'F'.
			hex[i * 2] = HEX_DIGITS[(bytes[i] >> 4) & 0x0F];
			hex[i * 2 + 1] = HEX_DIGITS[bytes[i] & 0x0F];
		}
		
		return new String(hex);
	}
}
