/*
 * Plain holder pairing an image verification code's ID with its Bitmap.
 */
package com.dalribex.dddz.android.service.image.util;

import android.graphics.Bitmap;

public class ImageCodeBean {
	
	//图片验证码ID
		public String authImgId;
		//存放图片验证码Bitmap
		public Bitmap imgCodeBitmap;
}
