/*
 * Turns a hotspot's comma-separated matrix and mask strings from ActiveDataParent into view-space
 * geometry for drawing a rectangular or oval shape bitmap. Page-unit coordinates are scaled by the
 * view size over the page size. In landscape the view holds two pages side by side, so widths are
 * halved and page index 2 is shifted right by half the view. loadMatrix drives the flow: it
 * fetches the mask and matrix values, stores the shape container size for getShapeWidth and
 * getShapeHeight, and returns a Matrix that maps shape-bitmap pixels into the view. View
 * dimensions and orientation are read once, in the constructor.
 */
package com.jaltetix.qozix.tileview.active.active2;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.jaltetix.JaltetixApplication;
import com.jaltetix.data.magazinedata.activedata.ActiveDataParent;
import com.jaltetix.qozix.tileview.detail.DetailManager;

public class ActiveLayer2 {
	
	private DetailManager dm;
	private int baseWidth;
	private int baseHeight;
	private double scaleWidth;
	private double scaleHeight;
	private int pageWidth;
	private int pageHeight;
	/**
	 * Portrait flag captured at construction, so a rotation is only picked up by a new instance.
	 */
	private boolean orientationCondition;
	private double scale;
	private Rect area;
	private Rect touchArea;
	/**
	 * Cached rectangle mask from loadHotSpotMaskCoordinates as left, top, right, bottom; null
	 * until first loaded.
	 */
	private float[] hotSpotMaskArray;
	/**
	 * loadMatrix compares its type only against shape_rect, so any value other than 0 takes the
	 * oval path.
	 */
	private int shape_rect = 0;
	private int shape_oval = 1;
	private int shapeContainerWidth;
	private int shapeContainerHeight;
	private int rectBmpWidth;
	private int rectBmpHeight;
	private ActiveDataParent activeDataParent;
	
	public ActiveLayer2(ActiveDataParent activeDataParent,  DetailManager dm){
		this.activeDataParent = activeDataParent;
		this.dm = dm;
		this.orientationCondition = JaltetixApplication.isOrientationPortrait();
		this.baseWidth = dm.getWidth();
		this.baseHeight = dm.getHeight();
		pageWidth = dm.getPageWidth();
		pageHeight = dm.getPageHeight();
		scale = 1;
	}
	
	/**
	 * Points are mapped by preScale first, then preTranslate, then the hotspot matrix. Bitmap
	 * pixels are stretched to the container, shifted by the mask's left and top, then transformed.
	 * Example: a 200x100 container and a 50x50 bitmap give scale factors 4 and 2.
	 */
	public Matrix loadMatrix(int type, int shapeBmpWidth, int shapeBmpHeight){
		Matrix matrix = new Matrix();;
		area = new Rect();
		float[] mask = new float[4];
		// On a parse or index failure the exception is swallowed and an identity Matrix is
		// returned, with the container size left over from any earlier call.
		try{
			if(type==shape_rect){
				mask = getHotSpotMaskCoordinates(1);
			} else {
				mask = getHotSpotOvalMaskCoordinates(1); 
			}
			// In Android terms, parsed fields 0 and 1 become scale X and Y, field 2 skew Y, field
			// 3 skew X, and fields 4 and 5 the pixel translation.
			float[] values = getHotSpotMatrixValues(1);
			// rearrange the parsed values into Android's row-major 3x3 matrix layout
			float[] s = new float[]{
					values[0],values[3],values[4],values[2],values[1],values[5],0,0,1
			};
			area.left = (int) mask[0];
			area.top = (int) mask[1];
			area.right = (int) mask[2];
			area.bottom = (int) mask[3];
			// A rectangle's container is its mask extent; for an oval, mask fields 2 and 3 are
			// doubled, so they serve as half-width and half-height.
			if(type==shape_rect){
				shapeContainerWidth = (int) (mask[2]-mask[0]);
				shapeContainerHeight = (int) (mask[3]-mask[1]);
			} else {
				shapeContainerWidth = (int) (2*mask[2]);
				shapeContainerHeight = (int) (2*mask[3]);
			}
			matrix.setValues(s);
			matrix.preTranslate(mask[0],mask[1]);
			// Zero bitmap dimensions skip scaling, which avoids a division by zero.
			if(shapeBmpWidth!=0&&shapeBmpHeight!=0)
			matrix.preScale((float)shapeContainerWidth/(float)shapeBmpWidth,(float)shapeContainerHeight/(float)shapeBmpHeight);
		}catch (Exception e) {
		}	
		return matrix;
	}
	
	/**
	 * Maps mask corners through x' = values[0]*x + values[1]*y + values[2] and y' = values[3]*x +
	 * values[4]*y + values[5], storing the result for getTouchArea, which returns null until this
	 * runs.
	 */
	protected void calculateArea(float[] mask, float[] values) {
		touchArea = new Rect();
		touchArea.left = (int) (mask[0]*values[0]+mask[1]*values[1]+values[2]);
		touchArea.top = (int) (mask[0]*values[3]+mask[1]*values[4]+values[5]);
		touchArea.right = (int) (mask[2]*values[0]+mask[1]*values[1]+values[2]);
		touchArea.bottom = (int) (mask[2]*values[3]+mask[3]*values[4]+values[5]);
		
	}

	/**
	 * Valid only after loadMatrix has run; 0 before that.
	 */
	public int getShapeWidth(){return shapeContainerWidth;}
	
	public int getShapeHeight(){return shapeContainerHeight;}
	
	public Rect getTouchArea(){
		return touchArea;
	}
	
	/**
	 * Fields 0 to 3 pass through unchanged; only the translation is scaled to view pixels.
	 * Example: baseWidth 2048, pageWidth 1024 and field 4 equal to 100 give 200 in portrait and
	 * 100 in landscape, where one page spans half the view.
	 */
	public float[] getHotSpotMatrixValues(double scale){
		float[] retVal = new float[6];
		String[] hotSpotMatrixStrArray = activeDataParent.getMatrix().split(",");
		retVal[0] = Float.parseFloat(hotSpotMatrixStrArray[0]);
		retVal[1] = Float.parseFloat(hotSpotMatrixStrArray[1]);
		retVal[2] = Float.parseFloat(hotSpotMatrixStrArray[2]);
		retVal[3] = Float.parseFloat(hotSpotMatrixStrArray[3]);
		scaleWidth = baseWidth*scale;
		scaleHeight = baseHeight*scale;
		retVal[4] = (float)((orientationCondition?scaleWidth:(scaleWidth/2))*Float.parseFloat(hotSpotMatrixStrArray[4])/pageWidth);
		retVal[5] = (float)(scaleHeight*Float.parseFloat(hotSpotMatrixStrArray[5])/pageHeight);
		return retVal;
	}
	
	public float[] getHotSpotMaskArray(){
		return hotSpotMaskArray;
	}
	
	/**
	 * Keeps fields 0 and 1 as negative magnitudes and fields 4 and 5 as positive ones, skipping
	 * fields 2 and 3. Example: "10,-20,7,7,30,-40" gives [-10, -20, 30, 40]. Fields past index 5
	 * are ignored, and a string with fewer than six fields leaves the missing entries at 0.
	 */
	public float[] loadHotSpotMaskCoordinates(){
		String[] hotSpotMaskStrArray = activeDataParent.getMask().split(",");
		hotSpotMaskArray = new float[4];
		int j = 0;
		for(int i = 0; i<hotSpotMaskStrArray.length;i++){
			if(i==0||i==1){
				hotSpotMaskArray[j] = Float.parseFloat(hotSpotMaskStrArray[i]);
				hotSpotMaskArray[j] = -1 * Math.abs(hotSpotMaskArray[i]);
				j++;
			}
			if(i==4||i==5){
				hotSpotMaskArray[j] = Float.parseFloat(hotSpotMaskStrArray[i]);
				hotSpotMaskArray[j] = Math.abs(hotSpotMaskArray[j]);
				j++;
			}
		}
		return hotSpotMaskArray;
	}

	
	public float[] getHotSpotMaskCoordinates(double scale){
		float[] retVal = new float[4];
		// The parsed mask is cached after the first call, so later changes to the mask string are
		// not seen here.
		if(getHotSpotMaskArray()==null) loadHotSpotMaskCoordinates();
		scaleWidth = baseWidth*scale;
		scaleHeight = baseHeight*scale;
		if(orientationCondition){
			retVal[0] = (float) (hotSpotMaskArray[0]*scaleWidth/pageWidth);
			retVal[2] = (float) (hotSpotMaskArray[2]*scaleWidth/pageWidth);
		} else {
			// In landscape, page index 1 maps to the left half and index 2 to the right half; any
			// other index leaves left and right at 0. Example: baseWidth 2000, pageWidth 1000 and
			// mask left 100 give 100 on page 1 and 1100 on page 2.
			if(activeDataParent.getPageIndex()==1){
				retVal[0] = (float) (hotSpotMaskArray[0]*(scaleWidth/2)/pageWidth);
				retVal[2] = (float) (hotSpotMaskArray[2]*(scaleWidth/2)/pageWidth);
			} else if(activeDataParent.getPageIndex()==2) {
				retVal[0] = (float) (hotSpotMaskArray[0]*(scaleWidth/2)/pageWidth+(scaleWidth/2));
				retVal[2] = (float) (hotSpotMaskArray[2]*(scaleWidth/2)/pageWidth+(scaleWidth/2));
			}
		}
		retVal[1] = (float) (hotSpotMaskArray[1]*scaleHeight/pageHeight);
		retVal[3] = (float) (hotSpotMaskArray[3]*scaleHeight/pageHeight);
		return retVal;
	}
	
	/**
	 * Reads fields 0 to 3 straight from the mask string on every call, with none of the sign
	 * handling or caching of the rectangle mask.
	 */
	public float[] getHotSpotOvalMaskCoordinates(double scale){
		float[] retVal = new float[4];
		String[] hotSpotMaskStrArray = activeDataParent.getMask().split(",");
		scaleWidth = baseWidth*scale;
		scaleHeight = baseHeight*scale;
		if(orientationCondition){
			retVal[0] = (float) (Float.parseFloat(hotSpotMaskStrArray[0])*scaleWidth/pageWidth);
			retVal[2] = (float) (Float.parseFloat(hotSpotMaskStrArray[2])*scaleWidth/pageWidth);
		} else {
			if(activeDataParent.getPageIndex()==1){
				retVal[0] = (float) (Float.parseFloat(hotSpotMaskStrArray[0])*(scaleWidth/2)/pageWidth);
				retVal[2] = (float) (Float.parseFloat(hotSpotMaskStrArray[2])*(scaleWidth/2)/pageWidth);
			} else if(activeDataParent.getPageIndex()==2) {
				retVal[0] = (float) (Float.parseFloat(hotSpotMaskStrArray[0])*(scaleWidth/2)/pageWidth+(scaleWidth/2));
				retVal[2] = (float) (Float.parseFloat(hotSpotMaskStrArray[2])*(scaleWidth/2)/pageWidth);
			}
		}
		retVal[1] = (float) (Float.parseFloat(hotSpotMaskStrArray[1])*scaleHeight/pageHeight);
		retVal[3] = (float) (Float.parseFloat(hotSpotMaskStrArray[3])*scaleHeight/pageHeight);
		return retVal;
	}

}
