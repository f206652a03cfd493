/*
 * Hosts a drawing view over the photo and saves the strokes as a cropped bitmap. Three toolbar
 * buttons (colours, brush, eraser) work as a toggle group, and whichever one is selected decides
 * which slider panels are visible and which width the shared width slider edits. A second slider
 * sets the paint alpha. Done turns the drawn area into a bitmap and stores it in the app's bitmap
 * cache under a random key on a background thread. The key is passed to the host through
 * ISelectPaint, then the fragment removes itself and shows the arc menu again.
 */
package com.syredex.romantic.photoeditor.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.syredex.romantic.photoeditor.R;
import com.syredex.romantic.photoeditor.app.PhotoApp;
import com.syredex.romantic.photoeditor.customview.PaintCloseDialog;
import com.syredex.romantic.photoeditor.customview.PaintView;
import com.syredex.romantic.photoeditor.customview.TpMenu;

import java.util.UUID;

import yuku.ambilwarna.AmbilWarnaDialog;

public class PaintFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "PaintFragment";
    private ImageButton imgbClose, imgbColors, imgbBrush, imgbErase, imgbDone;
    private PaintView paintView;
    private LinearLayout llToolsPaint, llPaintInvertColor, llPaintWidth;
    /**
     * One seek bar edits both widths, so each is remembered on its own; pressing brush or erase
     * loads the stored value back into the bar.
     */
    private int currentColorBrush, currentBrushWidth = 10, currentEraseWidth = 40;
    private SeekBar sbBrushOrEraseWidth, sbPaintInvert;
    private TpMenu mTpMenu;
    private PhotoApp photoApp;

    private ISelectPaint mISelectPaint;

    public static PaintFragment newInstance() {

        return new PaintFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host is checked at attach time, so a host that does not implement the callback fails
        // here rather than when painting is saved; setISelectPaint can still replace the listener
        // later.
        if (activity instanceof ISelectPaint) {
            mISelectPaint = (ISelectPaint) activity;
        } else
            throw new ClassCastException(activity.toString()
                    + " must implement PaintFragment.ISelectPaint");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paint, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoApp = PhotoApp.getInstance();

        // The arc menu belongs to the activity's layout, not this fragment's, and is made visible
        // again in removeFragment.
        mTpMenu = (TpMenu) getActivity().findViewById(R.id.arc_menu);
        paintView = (PaintView) view.findViewById(R.id.paint_view);

        // Seeds the colour picker with the view's own colour, so the first dialog opens on it.
        currentColorBrush = paintView.getPaintColor();

        //INIT LAYOUT
        llPaintInvertColor = (LinearLayout) view.findViewById(R.id.ll_paint_invert_color);
        llPaintWidth = (LinearLayout) view.findViewById(R.id.ll_paint_width);
        llToolsPaint = (LinearLayout) view.findViewById(R.id.ll_tools_paint);
        //INIT IMAGE BUTTON
        imgbClose = (ImageButton) view.findViewById(R.id.imgb_paint_close);
        imgbColors = (ImageButton) view.findViewById(R.id.imgb_paint_colors);
        imgbBrush = (ImageButton) view.findViewById(R.id.imgb_paint_brush);
        imgbErase = (ImageButton) view.findViewById(R.id.imgb_paint_erase);
        imgbDone = (ImageButton) view.findViewById(R.id.imgb_paint_done);

        imgbClose.setOnClickListener(this);
        imgbColors.setOnClickListener(this);
        imgbBrush.setOnClickListener(this);
        imgbErase.setOnClickListener(this);
        imgbDone.setOnClickListener(this);

        //INIT SEEK BAR
        sbBrushOrEraseWidth = (SeekBar) view.findViewById(R.id.sb_brush_or_erase_width);
        sbPaintInvert = (SeekBar) view.findViewById(R.id.sb_invert_color);
        sbPaintInvert.setOnSeekBarChangeListener(onSBPaintInvertListener);

        //SET MAX AND PROGRESS FOR SEEK BAR
        sbBrushOrEraseWidth.setMax(50);
        sbBrushOrEraseWidth.setProgress(10);
        // Set after the first progress, which no button has chosen, so the eraser keeps its 40.
        sbBrushOrEraseWidth.setOnSeekBarChangeListener(onSBBrushWidthListener);
        sbPaintInvert.setMax(100);
        // The listener is already attached, so moving from the default 0 to 95 immediately applies
        // alpha 95 to the paint view.
        sbPaintInvert.setProgress(95);


    }

    @Override
    public void onClick(View view) {
        // Close deselects every tool and hides both panels before asking through a dialog; the
        // fragment itself stays open here.
        switch (view.getId()) {
            case R.id.imgb_paint_close:
                resetStateOfImageButton();
                hideShowPaintWidthAndPaintInvert(View.GONE, View.GONE);
                new PaintCloseDialog(getActivity()).show();
                break;
            case R.id.imgb_paint_colors:
                // The picker opens on every click, even one that just toggled the colours button
                // off.
                changeStateAndHideShowToolsExpanded(imgbColors);
                pickColorForBrush();
                break;
            case R.id.imgb_paint_brush:
                changeStateAndHideShowToolsExpanded(imgbBrush);
                // The button state changes first, because the width listener reads
                // imgbBrush.isSelected() to route the value. SeekBar only notifies on a real
                // change: after erasing at 40, pressing brush sets 10 and the listener stores 10
                // as the brush width.
                sbBrushOrEraseWidth.setProgress(currentBrushWidth);
                paintView.setErase(false);
                break;
            case R.id.imgb_paint_erase:
                changeStateAndHideShowToolsExpanded(imgbErase);
                // With the brush button now deselected, the listener takes its else branch and
                // stores this value as the eraser width.
                sbBrushOrEraseWidth.setProgress(currentEraseWidth);
                paintView.setErase(true);
                break;
            case R.id.imgb_paint_done:
                resetStateOfImageButton();
                hideShowPaintWidthAndPaintInvert(View.GONE, View.GONE);

                savePaintAndCloseFragment();

                break;
        }
    }

    private void pickColorForBrush() {
        AmbilWarnaDialog dialog = new AmbilWarnaDialog(getActivity(), currentColorBrush, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                // Cancelling leaves the colour unchanged and clears the highlighted button.
                resetStateOfImageButton();
            }

            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                currentColorBrush = color;
                paintView.setColor(color);
                paintView.setPaintAlpha(paintView.getPaintAlpha());
                resetStateOfImageButton();
            }

            public void onNoBorder(AmbilWarnaDialog dialog) {

            }
        });
        dialog.show();
    }

    private void resetStateOfImageButton() {
        imgbColors.setSelected(false);
        imgbBrush.setSelected(false);
        imgbErase.setSelected(false);
    }

    /**
     * Clicking a selected button deselects it and leaves both panels hidden. Clicking any other
     * button deselects the rest and selects it; brush then shows both panels, eraser only the
     * width panel, and colours neither.
     */
    private void changeStateAndHideShowToolsExpanded(ImageButton imagebutton) {

        hideShowPaintWidthAndPaintInvert(View.GONE, View.GONE);

        if (imagebutton.isSelected()) {
            imagebutton.setSelected(false);
        } else {
            resetStateOfImageButton();
            imagebutton.setSelected(true);
            if (imagebutton == imgbBrush)
                hideShowPaintWidthAndPaintInvert(View.VISIBLE, View.VISIBLE);
            else if (imagebutton == imgbErase) hideShowPaintWidthAndPaintInvert(View.GONE, View.VISIBLE);

        }

    }

    /**
     * First argument drives the alpha panel, second the width panel.
     */
    private void hideShowPaintWidthAndPaintInvert(int invertcolor, int paintwidth) {

        llPaintInvertColor.setVisibility(invertcolor);
        llPaintWidth.setVisibility(paintwidth);
    }


    private SeekBar.OnSeekBarChangeListener onSBBrushWidthListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Every change made while the brush button is not selected, including when colours or
            // nothing is selected, is treated as an eraser width.
            if (imgbBrush.isSelected()) {

                // The last brush size only follows growth or an equal value: 10 to 20 records 20,
                // but a later move from 20 to 15 leaves it at 20.
                if (progress >= currentBrushWidth)
                    paintView.setLastBrushSize(progress);

                currentBrushWidth = progress;

                paintView.setBrushSize(currentBrushWidth);
            } else {
                currentEraseWidth = progress;
                paintView.setBrushSize(currentEraseWidth);
            }


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    private SeekBar.OnSeekBarChangeListener onSBPaintInvertListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The slider range 0 to 100 is passed straight through as the alpha value.
            paintView.setPaintAlpha(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    private void savePaintAndCloseFragment() {
        // Crop rectangle comes from the painted bounds the view reports; for example, left 30 and
        // right 130 give a width of 100. The rectangle must lie inside the drawing-cache bitmap,
        // or Bitmap.createBitmap throws.
        int x = paintView.getXLeft(), y = paintView.getYTop(),
                widthImage = paintView.getXRight() - x,
                heightImage = paintView.getYBottom() - y;
        // With no strokes, the fragment just closes and the host callback is never called.
        if (paintView.getDrawPathNoReset().isEmpty()) {
            removeFragment();

        } else {
            // The view is drawn into its own cache bitmap, and that bitmap is then cut down to the
            // painted rectangle.
            paintView.setDrawingCacheEnabled(true);
            Bitmap bitmap = paintView.getDrawingCache(true);
            Canvas canvas = new Canvas(bitmap);
            paintView.draw(canvas);
            bitmap = Bitmap.createBitmap(bitmap, x, y,
                    widthImage, heightImage);

            // Storing the bitmap runs off the UI thread; the callback and removal happen later in
            // onPostExecute, on the UI thread.
            new SavePaintToCache().execute(bitmap);
        }
    }

    public void removeFragment() {
        try {
            // A detached fragment has no activity; the NullPointerException is logged, and the
            // menu below is still shown again.
            FragmentManager manager = getActivity().getFragmentManager();
            Fragment frag = manager.findFragmentByTag(TAG);
            if (frag != null) {
                // The fragment is found by TAG, so it must have been added with that tag for
                // removal to happen.
                manager.beginTransaction().remove(frag).commit();
                manager.popBackStackImmediate();
            }
        } catch (NullPointerException e) {
            Log.e(TAG, "removeFragment: ", e);
        }
        mTpMenu.setVisibility(View.VISIBLE);
    }

    private class SavePaintToCache extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected String doInBackground(

                Bitmap... params) {
            Log.d(TAG, "doInBackground");
            // The random UUID is the cache key, and it is what the host receives as pathFile.
            String key = UUID.randomUUID().toString();
            photoApp.getBitmapCache().put(key, params[0]);

            return key;
        }

        @Override
        protected void onPostExecute(String pathFile) {
            Log.d(TAG, "onPostExecute -- pathFile = " + pathFile);
            // The host is notified before the drawing cache is released and the fragment removed.
            mISelectPaint.onSelectPaint(pathFile);
            paintView.destroyDrawingCache();
            removeFragment();
        }
    }

    public void setISelectPaint(ISelectPaint mSelectPaint) {
        this.mISelectPaint = mSelectPaint;
    }

    /**
     * Callback through which the host receives the cache key of the saved painting.
     */
    public interface ISelectPaint {
        void onSelectPaint(String pathFile);
    }
}
