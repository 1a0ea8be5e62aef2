package com.qualerix.facelib.engine;

public class DataFormat {
	/**
	 * BGR 格式
	 */
	public static final int DATA_BGR = 0;
	/**
	 * Bitmap input.
	 */
	public static final int DATA_BITMAP = 1;
	
	
	/**
	 * YUV420sp 格式，NV21
	 */
	public static final int DATA_YUV420 = 2;
}
