/*
 * Lets HTML text in a TextView show remote images. getDrawable returns an empty placeholder at
 * once, and Glide fills it later, off the parsing path. When the bitmap arrives, the same drawable
 * gets the bitmap and its size, and the TextView's text is set again so the layout makes room for
 * the picture.
 */
package cz.solvilia.iris.extendedclasses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Image getter for img tags. Each picture starts empty and is loaded with Glide; once it arrives,
 * the text is set again so that the TextView lays out the picture.
 */
public class ImageDownloader implements Html.ImageGetter {
    private final Context context;
    private final TextView textView;

    public ImageDownloader(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        LevelListDrawable drawable = new LevelListDrawable();
        // Zero bounds keep the placeholder from taking space while the image loads.
        drawable.setBounds(0, 0, 0, 0);

        Glide.with(context).asBitmap().load(source).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                // Level 1 holds the bitmap. Selecting it and setting the bounds to the bitmap's
                // pixel size shows the picture without scaling.
                drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
                drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                drawable.setLevel(1);
                // Setting the current Spanned again forces a new layout with the new bounds. The
                // existing image spans keep this drawable, so no new load starts.
                textView.setText(textView.getText());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
        return drawable;
    }
}
