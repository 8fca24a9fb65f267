/*
 * Turns text into pairs of hex digits: each character is XORed with 0x5a plus its index, so "a" at
 * index 0 becomes 3b.
 */
package org.zennenor.util.misc;

/** Scrambles passwords before they are stored. */
public class PasswordUtil {
	public static String encrypt(String password) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < password.length(); i++)
			sb.append(Integer.toHexString(0x100 | (password.charAt(i) ^ (0x5a + i) & 0xff)).substring(1));
		return sb.toString();
	}
}
