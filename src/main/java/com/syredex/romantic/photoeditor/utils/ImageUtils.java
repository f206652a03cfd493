/*
 * Static image helpers: timestamped file names, existence checks and deletion in the app's DCIM
 * folder, and dip-to-pixel conversion. Views can be rendered into ARGB_8888 bitmaps, and
 * saveImageToLocalfile renders a view, writes it as PNG under DCIM/RomanticPhoto on external
 * storage, then registers the file through addImageToGallery. getBitmap loads a content Uri in two
 * passes, first reading only the bounds and then decoding a power-of-two downsample. If loading
 * fails, it shows a dialog whose button finishes the activity.
 */
package com.syredex.romantic.photoeditor.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.syredex.romantic.photoeditor.R;
import com.syredex.romantic.photoeditor.app.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageUtils {

    private static final String TAG = ImageUtils.class.getSimpleName();

    public static String createFileName() {
        String result;
        // Names have one-second resolution, so two calls within the same second yield the same
        // name.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
        Date today = new Date(System.currentTimeMillis());
        result = df.format(today);
        return result + ".png";

    }

    /**
     * Looks in the same folder that saveImageToLocalfile writes to.
     */
    public static boolean isExistFile(String fileName) {

        String fullName = Environment.getExternalStorageDirectory()
                + File.separator + "DCIM/RomanticPhoto";
        // Check file exists
        final File file = new File(fullName + File.separator + fileName);
        return file.exists();
    }
    /**
     * Mode 0 gives the IMG_ prefix, and any other mode gives romantic_page_ with _z_. The date
     * carries only the day, so names are unique per day only through the folder argument.
     */
    public static String createFileName(String folder, int mode) {
        String result;

        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        Date today = new Date(System.currentTimeMillis());
        result = df.format(today);

        if (mode == 0) {
            return "IMG_" + result + "_" + folder + ".png";
        } else {
            return "romantic_page_" + result + "_z_" + folder + ".png";

        }
    }

    /**
     * A null or absent path is ignored, and the result of delete is discarded.
     */
    public static void deleteFile(String pathFile) {
        if (pathFile != null) {
            final File file = new File(pathFile);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    public static int getPxFromDip(float dip, Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dip at density 1.5 gives
        // 4.5, then 5.0, then 5.
        return (int) (dip * dm.density + 0.5f);

    }

    /**
     * CREATE IMAGE FROM FRAGMENT
     *
     * @param view
     * @return image bitmap
     */
    public static Bitmap createImageFromFrags(View view) {
        // Uses the view's existing measured size; an unmeasured view has size 0, createBitmap
        // throws, the error is caught, and null is returned.
        Bitmap bmp = null;

        try {
            if (view != null) {
                bmp = Bitmap
                        .createBitmap(view.getMeasuredWidth(),
                                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bmp));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * CREATE IMAGE FROM ACTIVITY
     *
     * @param view
     * @return image bitmap
     */
    public static Bitmap createBitmapFromView(Activity activity, View view) {
        Bitmap bmp = null;

        try {
            if (view != null) {
                // The view is measured and laid out at full display size before drawing, so it
                // works for a view that is not attached, but this overwrites its current layout.
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay()
                        .getMetrics(metrics);
                view.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels,
                        View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(
                        metrics.heightPixels, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
                bmp = Bitmap
                        .createBitmap(view.getMeasuredWidth(),
                                view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                view.draw(new Canvas(bmp));
            }
        } catch (Exception e) {
            Log.e(TAG, "Save file error");
            return null;
        }

        return bmp;
    }

    /**
     * Create image and save to local file
     *
     * @param fileName: name of file
     * @param view:     view need draw to image
     * @param context:  activity to add image to gallery
     * @return full path of image
     */
    public static String saveImageToLocalfile(String fileName, View view, Context context) {
        String fullName = Environment.getExternalStorageDirectory()
                + File.separator + "DCIM/RomanticPhoto";
        File imagedir = new File(fullName);

        // Create directory if not exists
        if (!imagedir.exists()) {
            // The folder is created on demand, and the mkdirs result is not checked.
            imagedir.mkdirs();
        }

        Bitmap bmp = null;

        try {
            if (view != null) {
                try {
                    // If rendering fails, bmp stays null and the method returns null below.
                    bmp = Bitmap.createBitmap(
                            view.getMeasuredWidth(),
                            view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(bmp));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Nothing could be drawn (no view, or one not measured yet): no file is written.
            if (bmp == null)
                return null;

            // Save to local file
            final FileOutputStream fos = new FileOutputStream(
                    fullName + File.separator + fileName);

            try {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);

                fos.flush();
            } finally {
                fos.close();
            }

            String pathFile = fullName + File.separator + fileName;

            addImageToGallery(pathFile, context);
            return pathFile;
        } catch (IOException e) {
            return null;
        } finally {
            // The bitmap is recycled on every path once rendered, so callers get only the file
            // path.
            if (bmp != null)
                bmp.recycle();
        }

    }

    /**
     * This method used to add image to gallery
     *
     * @param filepath : is path of image (include file name)
     * @param context  : is activity to store image
     */
    public static void addImageToGallery(String filepath, Context context) {

        // The media scanner registers the saved file with MediaStore so it appears in the gallery;
        // a direct insert with its path is refused where storage is scoped.
        MediaScannerConnection.scanFile(context, new String[]{filepath}, new String[]{"image/png"}, null);
    }

    public static Bitmap getBitmap(final Context context, final Uri uri) {

        try {

            InputStream in = context.getContentResolver().openInputStream(uri);
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            // Downsample by a power of two when the image exceeds 1024 px
            int scale = 1;
            // Sample size is 2 raised to the rounded log2 of size/1024. A longest side of 1500
            // gives 0.55, which rounds to 1, so scale 2; a side of 3000 gives 1.55, which rounds
            // to 2, so scale 4 and about 750 px. Images up to 1024 keep scale 1.
            if (o.outHeight > 1024
                    || o.outWidth > 1024) {
                scale = (int) Math.pow(
                        2,
                        Math.round(Math.log(1024
                                / (double) Math
                                .max(o.outHeight, o.outWidth))
                                / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            o2.inJustDecodeBounds = false;
            // RGB_565 uses half the memory of ARGB_8888 but drops alpha; dithering reduces banding
            // from the fewer colour levels.
            o2.inPreferredConfig = Bitmap.Config.RGB_565;
            o2.inDither = true;
            in = context.getContentResolver().openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();

            // The shared Constants.path is updated only after a successful decode.
            Constants.path = uri.getPath();

            return b;
        } catch (Exception e) {


            // Any failure, including a missing stream, shows this dialog and returns null at once;
            // the button casts context to Activity, so the caller must pass an Activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.dialog_not_open_title));

            builder.setNeutralButton(context.getString(R.string.dialog_not_open_button), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ((Activity) context).finish();
                }
            });

            builder.create().show();
            return null;
        }

    }
}
