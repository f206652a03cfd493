package com.syredex.romantic.photoeditor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syredex.romantic.photoeditor.utils.PhotoEditorSharedPref;

import java.io.IOException;

/**
 * Shows the stickers under assets/Sticker/. A tap stores "Sticker/<file>" under image_sticker,
 * which PhotoSortrActivity.onActivityResult adds to the picture.
 */
public class SelectAccessories extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_accessories);
		// onActivityResult reads image_sticker whatever the result, so it is cleared here and
		// leaving with back adds nothing.
		new PhotoEditorSharedPref(getApplicationContext()).save("image_sticker", "");
		showAssets(this, "Sticker", "image_sticker");
	}

	/**
	 * Fills the activity's GridView grid with the pictures under assets/folder. A tap stores
	 * "folder/file" under key and finishes with RESULT_OK. SelectBackground uses it too.
	 */
	static void showAssets(final Activity activity, final String folder, final String key) {
		String[] files;
		try {
			files = activity.getAssets().list(folder);
		} catch (IOException e) {
			files = new String[0];
		}
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		grid.setAdapter(new ArrayAdapter<String>(activity, 0, files) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = convertView != null ? (ImageView) convertView : new ImageView(activity);
				image.setImageBitmap(PhotoSortrActivity.getBitmapFromAsset(activity, folder + "/" + getItem(position)));
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				new PhotoEditorSharedPref(activity.getApplicationContext()).save(key,
						folder + "/" + parent.getItemAtPosition(position));
				activity.setResult(RESULT_OK);
				activity.finish();
			}
		});
	}
}
