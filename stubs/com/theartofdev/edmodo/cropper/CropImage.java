// SKELETON: placeholder so the tree compiles; to be replaced by the real stand-in.
package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.graphics.Bitmap;

public class CropImage {
	public static Bitmap toOvalBitmap(Bitmap bitmap) { return bitmap; }
	public static Object getActivityResult(Intent data) { return null; }
}
