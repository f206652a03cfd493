/*
 * Detaches views before they are discarded, and loads drawable resources at a bounded size. The
 * two cleanup entry points look up a view by id and clear its listeners, backgrounds and image
 * drawables. They then walk every nested ViewGroup, except AdView, and remove all its children,
 * and any WebView found along the way is destroyed. loadResourceImage reads the image bounds first
 * and computes a target size within 1024x1024 that keeps the aspect ratio. It then decodes with a
 * power-of-two sample size and scales down exactly if the result is still larger than the target.
 */
package com.syredex.romantic.photoeditor.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.gms.ads.AdView;

public class ViewUtils {
    /**
     * Any Throwable is caught, so the caller gets no indication that cleanup stopped partway;
     * System.gc only requests a collection.
     */
    public static void cleanupView(Activity activity, int viewId) {
        try {
            View view = activity.findViewById(viewId);
            if (view != null) {
                unbindViewReferences(view);
                // An AdView still has its own listeners and background cleared above, but its
                // children are neither walked nor removed.
                if ((view instanceof ViewGroup) && !(view instanceof AdView)) {
                    unbindViewGroupReferences((ViewGroup) view);
                }
            }
            System.gc();
            return;
        } catch (Throwable throwable) {
        }
    }

    public static void cleanupViewDialog(Dialog dialog, int viewId) {
        try {
            View view = dialog.findViewById(viewId);
            if (view != null) {
                unbindViewReferences(view);
                if ((view instanceof ViewGroup) && !(view instanceof AdView)) {
                    unbindViewGroupReferences((ViewGroup) view);
                }
            }
            System.gc();
            return;
        } catch (Throwable throwable) {
        }
    }

    private static void unbindViewGroupReferences(ViewGroup viewGroup) {
        int childCount = viewGroup.getChildCount();
        // childCount is read once, and children are removed only after the loop, so indices stay
        // valid while each child is unbound and recursed into.
        for (int index = 0; index < childCount; index++) {
            View child = viewGroup.getChildAt(index);
            unbindViewReferences(child);
            if ((child instanceof ViewGroup) && !(child instanceof AdView)) {
                unbindViewGroupReferences((ViewGroup) child);
            }
        }
        try {
            viewGroup.removeAllViews();
        } catch (Throwable throwable) {
        }
    }

    private static void unbindViewReferences(View view) {
        try {
            view.setOnClickListener(null);
        } catch (Throwable throwable) {
        }
        try {
            view.setOnCreateContextMenuListener(null);
        } catch (Throwable throwable) {
        }
        try {
            view.setOnFocusChangeListener(null);
        } catch (Throwable throwable) {
        }
        try {
            view.setOnKeyListener(null);
        } catch (Throwable throwable) {
        }
        try {
            view.setOnLongClickListener(null);
        } catch (Throwable throwable) {
        }
        // Runs for every view visited, including AdView, before the type-specific steps below.
        setNullLayout(view);
        if (((view instanceof ImageView)) && (!(view instanceof AdView))) {
            ImageView imageView = (ImageView) view;
            if (imageView != null)
                setNullViewDrawable(imageView);
        }
        // After destroy the WebView cannot be used again, so cleanup must only run on views that
        // are being discarded.
        if (((view instanceof WebView)) && (!(view instanceof AdView)))
            ((WebView) view).destroy();
    }

    private static void setNullLayout(View view) {
        if (view != null) {
            view.setBackgroundDrawable(null);
            view.setBackgroundResource(0);
            view.destroyDrawingCache();
        }
    }

    public static void setNullViewDrawable(ImageView imageView) {
        if (imageView != null) {
            // Clearing the callbacks stops the drawables from holding a reference back to this
            // view.
            if (imageView.getDrawable() != null)
                imageView.getDrawable().setCallback(null);
            if (imageView.getBackground() != null)
                imageView.getBackground().setCallback(null);
            imageView.setImageDrawable(null);
            imageView.getResources().flushLayoutCache();
            imageView.destroyDrawingCache();
            imageView.setBackgroundDrawable(null);
            imageView.setBackgroundResource(0);
        }
    }

    public static Bitmap loadResourceImage(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass only reads the image size
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        int maxWidth = 1024;
        int maxHeight = 1024;
        int actualWidth = options.outWidth;
        int actualHeight = options.outHeight;
        // For 3000x2000, the width ratio is 0.667, giving 1024x0.667=683 ≤1024, so the width is
        // 1024; the height ratio is 1.5, giving 1536 >1024, so the height is 1024/1.5=682. The
        // target is 1024x682.
        int desiredWidth = getResizedDimension(maxWidth, maxHeight, actualWidth, actualHeight);
        int desiredHeight = getResizedDimension(maxWidth, maxHeight, actualHeight, actualWidth);
        options.inJustDecodeBounds = false;
        // For 3000x2000 against 1024x682, both ratios are about 2.93, so the sample size is 2 and
        // the decode is roughly half size.
        options.inSampleSize = findBestSampleSize(actualWidth, actualHeight, desiredWidth, desiredHeight);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        // This step only ever shrinks: a 500x400 image gets a target of 1024x819 but sample size
        // 1, so it is returned unscaled. The larger original is recycled once the scaled copy
        // exists.
        if ((bitmap != null) && ((bitmap.getWidth() > desiredWidth) || (bitmap.getHeight() > desiredHeight))) {
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, desiredWidth, desiredHeight, true);
            bitmap.recycle();
            bitmap = scaledBitmap;
        }
        return bitmap;
    }

    // Scales the primary dimension to fit within the limits while keeping the aspect ratio
    private static int getResizedDimension(int maxPrimary, int maxSecondary, int actualPrimary,
                                           int actualSecondary) {
        // loadResourceImage always passes 1024 for both limits, so these zero-limit branches never
        // run from it.
        if ((maxPrimary == 0) && (maxSecondary == 0)) {
            return actualPrimary;
        }
        if (maxPrimary == 0) {
            return (int) (actualPrimary * (maxSecondary / (double) actualSecondary));
        }
        if (maxSecondary == 0) {
            return maxPrimary;
        }

        double aspectRatio = actualSecondary / (double) actualPrimary;

            int resized = maxPrimary;

            // The primary dimension defaults to its limit and is reduced only when that would push
            // the secondary dimension past its own limit.
            if (resized * aspectRatio > maxSecondary) {
                resized = (int) (maxSecondary / aspectRatio);

            }

            return resized;
    }

    // Largest power of two that does not shrink the image below the desired size
    private static int findBestSampleSize(int actualWidth, int actualHeight, int desiredWidth,
                                          int desiredHeight) {
        double wr = (double) actualWidth / desiredWidth;
        double hr = (double) actualHeight / desiredHeight;
        double ratio = Math.min(wr, hr);
        float n = 1.0f;
        // The loop doubles n while the next power of two still fits in the smaller ratio; any
        // ratio below 2, including an upscale, gives 1.
        while ((n * 2) <= ratio) {
            n *= 2;
        }

        return (int) n;
    }
}
