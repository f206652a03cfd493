/*
 * A dialog for entering a caption: the user types text, picks one of twenty asset fonts, toggles
 * bold and italic, and chooses a colour. Pressing OK with non-empty text snapshots the edit field
 * into a bitmap, puts it in the app-wide bitmap cache and then calls the public observer. The
 * constructor keeps the Activity, onCreate wires every view, and onClick dispatches the OK, cancel
 * and colour buttons. Font buttons and checkboxes share currentTypeface so that clearing both
 * styles can restore the last chosen font.
 */
package com.syredex.romantic.photoeditor.customview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.syredex.romantic.photoeditor.R;
import com.syredex.romantic.photoeditor.app.PhotoApp;

import yuku.ambilwarna.AmbilWarnaDialog;

public class TextDialog extends Dialog implements View.OnClickListener{

	/**
	 * Sizes both the button array and the loop over the font file names, so it must match the
	 * twenty button ids and the twenty file names.
	 */
	private static final int BUTTONS = 20;


	private EditText edtMessage;
	private Button btnColor;
	private Button buttonOK;
	private Button btnCancel;
	private CheckBox cbItalic, cbBold;
	/**
	 * Seeds the colour picker and changes only in onOk; it is not applied to the text until a
	 * colour is confirmed.
	 */
	private int textColor =0xff00a2d3;
	private Button[] btnFonts = new Button[BUTTONS];
	private PhotoApp photoApp;
	/**
	 * Holds the last font picked, starting as the field's own typeface; the checkbox listeners
	 * fall back to it when neither style is checked.
	 */
	private Typeface currentTypeface;
	private Activity ctx;

	public TextDialog(Context context) {
		super(context);
		// A context that is not an Activity makes this cast throw; ctx supplies the assets, the
		// input service and the picker's parent.
		ctx = (Activity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		photoApp = PhotoApp.getInstance();
		setContentView(R.layout.dialog_text);
		btnCancel = (Button) findViewById(R.id.buttonCancel);
		buttonOK = (Button) findViewById(R.id.btnOK);
		btnColor = (Button) findViewById(R.id.btnColor);
		edtMessage = (EditText) findViewById(R.id.output_autofit);
		// Showing the keyboard is posted to the view's queue so it runs after focus has settled;
		// it fires on both gaining and losing focus.
		edtMessage.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				edtMessage.post(new Runnable() {
				    @Override
				    public void run() {
				    	InputMethodManager mgr = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
				    	mgr.showSoftInput(edtMessage, InputMethodManager.SHOW_IMPLICIT);
				    }
				});
			}
		});
		edtMessage.requestFocus();

		btnFonts[0] = (Button) findViewById(R.id.btnF1);
		btnFonts[1] = (Button) findViewById(R.id.btnF2);
		btnFonts[2] = (Button) findViewById(R.id.btnF3);
		btnFonts[3] = (Button) findViewById(R.id.btnF4);
		btnFonts[4] = (Button) findViewById(R.id.btnF5);
		btnFonts[5] = (Button) findViewById(R.id.btnF6);
		btnFonts[6] = (Button) findViewById(R.id.btnF7);
		btnFonts[7] = (Button) findViewById(R.id.btnF8);
		btnFonts[8] = (Button) findViewById(R.id.btnF9);
		btnFonts[9] = (Button) findViewById(R.id.btnF10);
		btnFonts[10] = (Button) findViewById(R.id.btnF11);
		btnFonts[11] = (Button) findViewById(R.id.btnF12);
		btnFonts[12] = (Button) findViewById(R.id.btnF13);
		btnFonts[13] = (Button) findViewById(R.id.btnF14);
		btnFonts[14] = (Button) findViewById(R.id.btnF15);
		btnFonts[15] = (Button) findViewById(R.id.btnF16);
		btnFonts[16] = (Button) findViewById(R.id.btnF17);
		btnFonts[17] = (Button) findViewById(R.id.btnF18);
		btnFonts[18] = (Button) findViewById(R.id.btnF19);
		btnFonts[19] = (Button) findViewById(R.id.btnF20);

		currentTypeface = edtMessage.getTypeface();
		String[] file = {"font1.ttf", "font2.ttf", "font3.ttf", 
				"font4.ttf", "font5.ttf","font6.ttf", "font7.ttf", 
				"font8.ttf", "font9.ttf", "font10.ttf", 
				"font11.ttf", "font12.ttf","font13.ttf", "font14.ttf", 
				"font15.ttf", "font16.ttf","font17.ttf", "font18.ttf",
				"font19.ttf", "font20.ttf"};
		for (int i = 0; i < BUTTONS; i++) {

			// Each font is loaded once here, and the listener captures this tf, so a click sets
			// the field's font and currentTypeface without touching the checkboxes.
			final Typeface tf = Typeface.createFromAsset(ctx.getAssets(),file[i]);
			btnFonts[i].setTypeface(tf);
			btnFonts[i].setOnClickListener(new View.OnClickListener(){

				public void onClick(View v) {
					edtMessage.setTypeface(tf);
					currentTypeface = tf;
				}

			});

		}
		buttonOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnColor.setOnClickListener(this);
		cbItalic = (CheckBox) findViewById(R.id.checkItalic);
		cbBold = (CheckBox) findViewById(R.id.checkBold);

		// The style is derived from the field's current typeface, for example italic on with bold
		// already checked gives BOLD_ITALIC, and italic off with bold on gives BOLD.
		cbItalic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					if(cbBold.isChecked()){
						edtMessage.setTypeface(edtMessage.getTypeface(), Typeface.BOLD_ITALIC);
					}else
						edtMessage.setTypeface(edtMessage.getTypeface(), Typeface.ITALIC);
				}else{
					if(cbBold.isChecked())
						edtMessage.setTypeface(edtMessage.getTypeface(), Typeface.BOLD);
					else
						edtMessage.setTypeface(currentTypeface);
				}
			}

		});

		// Mirrors the italic listener, so unchecking bold while italic stays checked keeps ITALIC,
		// and unchecking both returns to currentTypeface.
		cbBold.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {

				if(isChecked){
					if(cbItalic.isChecked())
						edtMessage.setTypeface(edtMessage.getTypeface(), Typeface.BOLD_ITALIC);
					else{
						edtMessage.setTypeface(edtMessage.getTypeface(), Typeface.ITALIC);
						edtMessage.setTypeface(edtMessage.getTypeface(), Typeface.BOLD);
					}
				}else{
					if(cbItalic.isChecked())
						edtMessage.setTypeface(edtMessage.getTypeface(), Typeface.ITALIC);
					else
						edtMessage.setTypeface(currentTypeface);
				}
			}

		});
	}

	/**
	 * Renders the typed text to a bitmap on the UI thread and stores it in the shared bitmap
	 * cache off it; onPostExecute then notifies the observer and closes the dialog.
	 */
	class SaveTextTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Set on the UI thread in onPreExecute and read in doInBackground; it stays null if the
		 * drawing cache is unavailable or an exception is swallowed, and then nothing is stored.
		 */
		Bitmap textBitmap;

		@Override
		protected void onPreExecute() {
			try {
				textBitmap = null;
				edtMessage.buildDrawingCache();
				if (edtMessage.getDrawingCache() != null)
					textBitmap = Bitmap.createBitmap(edtMessage.getDrawingCache());
			} catch (Exception e) {

			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				if(textBitmap!=null){
					// cache key under which the rendered text image is shared
					photoApp.getBitmapCache().put("http://www.RomanticPhotoEditor.com.vn",textBitmap);
				}
			} catch (Exception e) {

			}


			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// The observer is called even when no bitmap was stored; if it is null the
				// exception is swallowed, dismiss is skipped and the dialog stays open.
				observer.onSelectText();
				dismiss();
			} catch (Exception e) {

			}

			super.onPostExecute(result);
		}

	}
	@Override
	public void onBackPressed() {
		// Back closes the dialog exactly as cancel does, without saving.
		dismiss();
	}
	public interface ISelectText{
		public void onSelectText();
	}
	/**
	 * The caller must assign this before OK is pressed so the save task can report completion.
	 */
	public ISelectText observer;

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.buttonCancel:
			dismiss();
			break;
		case R.id.btnOK:
			// Empty text leaves the dialog open and starts no task.
			if (edtMessage.getText().toString().length() > 0) {
				String s = edtMessage.getText().toString();
				edtMessage.setText(s);
				new SaveTextTask().execute();
			}

			break;
		case R.id.btnColor:
			// The picker opens at the current textColor; onNoBorder and onCancel do nothing, so
			// the colour stays as it was.
			AmbilWarnaDialog dialog = new AmbilWarnaDialog(ctx, textColor, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
				public void onOk(AmbilWarnaDialog dialog, int color) {
					textColor = color;
					edtMessage.setTextColor(textColor);
				}

				public void onNoBorder(AmbilWarnaDialog dialog) {
				}

				public void onCancel(AmbilWarnaDialog dialog) {
				}
			});
			dialog.show();
			break;

		default:
			break;
		}

	}
}
