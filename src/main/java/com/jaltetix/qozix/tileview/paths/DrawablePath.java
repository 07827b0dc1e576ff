/*
 * Pairs a Path with a Paint; draw paints the Path passed in with the stored paint onto the given
 * canvas.
 */
package com.jaltetix.qozix.tileview.paths;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class DrawablePath {
	
	
	public Path path;
	public Paint paint;

	@SuppressLint("NewApi")
	public void draw(Canvas canvas, Path clip){
		
		canvas.drawPath( clip, paint );
		
	}
	
}
