/*
 * Image view that places its image with a fixed matrix and paints the launcher icon over it on
 * every draw. The constructor sets the MATRIX scale type before init, so the matrix passed to
 * setImageMatrix is the one used for layout of the image.
 */
package com.jaltetix.qozix.tileview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;

import com.jaltetix.R;

public class CustomImageView extends ImageView
{
	private Matrix matrix;
	private Bitmap mMarker;
	private TouchGestureDetector mTouchGestureDetector;

	public CustomImageView(Context context)
	{
		super(context);
		CustomImageView.this.setScaleType(ScaleType.MATRIX);
		init();
	}

	private void init()
	{
		mMarker = BitmapFactory.decodeResource( getResources(), R.mipmap.ic_launcher);
		matrix = new Matrix();

		// Row-major 3x3 values: scale 1, x shifted by 150 plus 20 times y, y shifted by 150, so
		// the point (0,10) maps to (350,160).
		float values[] = new float[9];
		values[0] = 1;
		values[1] = 20;
		values[2] = 150;
		values[3] = 0;
		values[4] = 1;
		values[5] = 150;
		values[6] = 0;
		values[7] = 0;
		values[8] = 1;
		matrix.setValues(values);
		setImageMatrix(matrix);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		Paint p = new Paint();
		// The icon is drawn at (-20,-20), so part of it falls past the view's top-left edge, and
		// invalidate then schedules another draw, so drawing repeats continuously.
		canvas.drawBitmap(mMarker, -20, -20, p);
		invalidate();
	}
}
