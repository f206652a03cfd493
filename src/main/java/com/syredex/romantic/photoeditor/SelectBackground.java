package com.syredex.romantic.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.syredex.romantic.photoeditor.utils.PhotoEditorSharedPref;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Chooses what goes behind the picture: a background under assets/Background/ (bg_image_id), a
 * colour (color_code) or a cropped photo from the gallery (bg_image_url). PhotoSortrActivity
 * reads them on GO_SELECT_BG in that order.
 */
public class SelectBackground extends Activity implements View.OnClickListener {
	private PhotoEditorSharedPref shared;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_background);
		shared = new PhotoEditorSharedPref(getApplicationContext());
		SelectAccessories.showAssets(this, "Background", "bg_image_id");
		findViewById(R.id.btnColor).setOnClickListener(this);
		findViewById(R.id.btnGallery).setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnColor:
			new AmbilWarnaDialog(this, shared.getIntValueFromPreference("color_code", Color.WHITE), false,
					new AmbilWarnaDialog.OnAmbilWarnaListener() {
				public void onOk(AmbilWarnaDialog dialog, int color) {
					// The image id and url are emptied, since GO_SELECT_BG takes them before the colour.
					shared.writeIntValueIntoPreference("color_code", color);
					shared.save("bg_image_id", "");
					shared.save("bg_image_url", "");
					setResult(RESULT_OK);
					finish();
				}

				public void onCancel(AmbilWarnaDialog dialog) {
				}
			}).show();
			break;
		case R.id.btnGallery:
			// CropFragment.doneCrop stores the cropped photo as bg_image_url while this flag is set,
			// and PhotoSortrActivity.onResume puts it behind the picture.
			shared.writeBooleanValueIntoPreference("goto_crop_background", true);
			startActivity(new Intent(this, CropImgActivityDemo.class));
			finish();
			break;
		}
	}
}
