/*
 * Encrypts and decrypts strings with DES and carries the ciphertext as lowercase hex text. The
 * string overloads derive an 8-byte key from the password, run the byte-level cipher, and convert
 * between bytes and hex. They return null instead of throwing when any step fails.
 */
package com.pritatix.sdk.util;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

	/**
	 * Turns each byte into exactly two lowercase hex digits. Negative values are lifted into
	 * 0..255, and values below 16 get a leading zero. For example, byte -1 becomes 255 and then
	 * "ff", and byte 10 becomes "0a".
	 */
	public static String byteArr2HexStr(byte[] arrB) throws Exception {
		int iLen = arrB.length;
		StringBuffer sb = new StringBuffer(iLen * 2);
		for (int i = 0; i < iLen; i++) {
			int intTmp = arrB[i];
			while (intTmp < 0) {
				intTmp = intTmp + 256;
			}
			if (intTmp < 16) {
				sb.append("0");
			}
			sb.append(Integer.toString(intTmp, 16));
		}
		return sb.toString();
	}

	/**
	 * Reverses byteArr2HexStr by reading the string two characters at a time. For example, "0aff"
	 * gives 10 and 255, and 255 is stored as byte -1. An odd-length input makes the final
	 * two-character read throw.
	 */
	public static byte[] hexStr2ByteArr(String strIn) throws Exception {
		byte[] arrB = strIn.getBytes();
		int iLen = arrB.length;

		byte[] arrOut = new byte[iLen / 2];
		for (int i = 0; i < iLen; i = i + 2) {
			String strTmp = new String(arrB, i, 2);
			arrOut[i / 2] = (byte) Integer.parseInt(strTmp, 16);
		}
		return arrOut;
	}

	public static byte[] encrypt(byte[] src, Key key) throws Exception {

		// The transformation name "DES" alone leaves the mode and padding to the provider's
		// defaults, so both directions must run on the same provider.
		Cipher cipher = Cipher.getInstance("DES");

		cipher.init(Cipher.ENCRYPT_MODE, key);

		return cipher.doFinal(src);
	}

	/**
	 * The text and the password are turned into bytes with the platform default charset.
	 * Encryption and decryption must therefore use the same charset for a round trip to match.
	 * Returns null if the cipher throws.
	 */
	public static String encrypt(String str, String password) {
		Key key = getKey(password.getBytes());
		try {
			return byteArr2HexStr(encrypt(str.getBytes(), key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] decrypt(byte[] src, Key key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES");

		cipher.init(Cipher.DECRYPT_MODE, key);

		return cipher.doFinal(src);
	}

	/**
	 * Returns null when the hex is malformed or the cipher rejects the data. The decrypted bytes
	 * are decoded with the platform default charset.
	 */
	public static String decrypt(String str, String password) {
		Key key = getKey(password.getBytes());
		try {
			return new String(decrypt(hexStr2ByteArr(str), key));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Uses the first 8 bytes of the password as the DES key, zero-padded if shorter
	private static Key getKey(byte[] passwordBytes) {
		byte[] keyBytes = new byte[8];
		for (int i = 0; i < passwordBytes.length && i < keyBytes.length; i++) {
			keyBytes[i] = passwordBytes[i];
		}
		return new SecretKeySpec(keyBytes, "DES");
	}

}
