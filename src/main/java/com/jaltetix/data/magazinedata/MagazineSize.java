/*
 * An immutable pair of int width and height. The only way to create one is getInstance, which
 * returns a new object on each call.
 */
package com.jaltetix.data.magazinedata;

public class MagazineSize {

	public static MagazineSize getInstance(int width, int height){
		return new MagazineSize(width, height);
	}

	private final int mMagazineWidth;
	private final int mMagazineHeight;

	private MagazineSize(int magazineWidth, int magazineHeight){
		mMagazineWidth = magazineWidth;
		mMagazineHeight = magazineHeight;
	}

	public int getMagazineWidth() {
		return mMagazineWidth;
	}

	public int getMagazineHeight() {
		return mMagazineHeight;
	}
}
