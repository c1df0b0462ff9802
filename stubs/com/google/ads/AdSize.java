// Stand-in for the ad SDK's banner sizes (no registry serves the SDK).
package com.google.ads;

public class AdSize {

	/**
	 * Height only; the SDK's banner is also 320 wide.
	 */
	public static final AdSize BANNER = new AdSize(50);

	final int height;

	private AdSize(int height) {
		this.height = height;
	}
}
