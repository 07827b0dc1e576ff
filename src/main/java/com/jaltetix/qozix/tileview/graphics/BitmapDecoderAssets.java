package com.jaltetix.qozix.tileview.graphics;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * An implementation of BitmapDecoder that looks for images in the assets directory,
 * using the absolute filename
 */
public class BitmapDecoderAssets implements BitmapDecoder {

	/**
	 * One options object is shared by every decode call.
	 */
	private static final BitmapFactory.Options OPTIONS;

	static {

		OPTIONS = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888; a 256x256 tile takes
		// 128 KB.
		OPTIONS.inPreferredConfig = Bitmap.Config.RGB_565;

	}

	@Override
	public Bitmap decode(String fileName, Context context) {

		Bitmap bitmap = null;

		// get assets and an input stream
        AssetManager assets = context.getAssets();

        try {

			InputStream input = assets.open(fileName);

            // AssetManager.open should throw instead of returning null, but check anyway
            if (input != null) {

                try {

                    // OutOfMemoryError is caught as well, so a tile that does not fit in memory
                    // yields null instead of crashing.
                    bitmap = BitmapFactory.decodeStream(input, null, OPTIONS);

                } catch (OutOfMemoryError | Exception e) {

                    // nothing, returns null

                } finally {

                    input.close();

                }

            }

        } catch (IOException e) {

            // nothing, returns null

        } catch (Exception ignore) {

        }

		// return the bitmap
		return bitmap;

	}

}
