/*
 * Static wrappers over java.io.File that take path strings: an existence check, deletion, folder
 * creation and a buffered byte copy, with no state shared between calls.
 */
package com.selleTia;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

	public static boolean fileExist(String strFile) {
		return new File(strFile).exists();
	}

	public static boolean delFile(String strFile) {
		return new File(strFile).delete();
	}

	public static void copyFile(String strFrom, String strTo) throws IOException {
		InputStream is = new FileInputStream(strFrom);
		// Because the tries are nested, the input stream is still closed by the outer finally when
		// opening strTo throws.
		try {
			OutputStream os = new FileOutputStream(strTo);
			try {
				byte[] buffer = new byte[8192];
				for (int n = is.read(buffer); n > 0; n = is.read(buffer))
					os.write(buffer, 0, n);
			} finally {
				os.close();
			}
		} finally {
			is.close();
		}
	}

	/**
	 * mkdirs returns false when the folder already exists, not only when creation fails.
	 */
	public static boolean createFolders(String strFolder) {
		return new File(strFolder).mkdirs();
	}
}
