package com.eltaDor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL into a file on the calling thread; on any failure no file is left.
 */
public class Download implements Runnable {

	/**
	 * Milliseconds for both connect and each read; a server silent for 5 s fails the download.
	 */
	private static final int TIMEOUT = 5000;

	private String mstrURL;
	private String mstrDestFile;

	/**
	 * iMode 0, the only mode the callers use, is a plain fetch.
	 */
	public Download(int iMode, String strURL, String strDestFile) {
		mstrURL = strURL;
		mstrDestFile = strDestFile;
	}

	public void run() {
		File dest = new File(mstrDestFile);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(mstrURL).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(dest);
			try {
				byte[] buffer = new byte[8192];
				for (int n = is.read(buffer); n > 0; n = is.read(buffer))
					os.write(buffer, 0, n);
			} finally {
				os.close();
				is.close();
			}
		} catch (Exception e) {
			GenUtil.systemPrint("download failed: " + mstrURL + " " + e);
			// Removes a partial file, or one already at this path when the failure came earlier.
			dest.delete();
		}
	}
}
