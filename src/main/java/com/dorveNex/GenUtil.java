package com.dorveNex;

public class GenUtil {

	/**
	 * Debug print to standard output.
	 */
	public static void systemPrint(String strMsg) {
		// Callers pass the whole message; nothing is prefixed or tagged.
		System.out.println(strMsg);
	}
}
