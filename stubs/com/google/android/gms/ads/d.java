package com.google.android.gms.ads;

/**
 * Stand-in for the ad library's banner size: the two sizes that CategoryActivity picks from,
 * c the big banner and g the standard one.
 */
public final class d {

	public static final d c = new d(300, 250);
	public static final d g = new d(320, 50);

	public final int width;
	public final int height;

	private d(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
