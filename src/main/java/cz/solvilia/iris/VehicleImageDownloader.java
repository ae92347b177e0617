/*
 * Downloads an image from the first URL argument on a background thread, then shows it in the
 * given ImageView on the UI thread, optionally scaled to twice its width and height.
 */
package cz.solvilia.iris;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

class VehicleImageDownloader extends AsyncTask<String, Void, Bitmap> {
    private ImageView bmImage;
    private Activity context;
    private boolean resize = false;

    public VehicleImageDownloader(ImageView bmImage, boolean resize, Activity context) {
        this.bmImage = bmImage;
        this.resize = resize;
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        String urldisplay = urls[0];
        Bitmap bitmap = null;
        // Any failure, including a bad URL or a stream that cannot be decoded, leaves bitmap null.
        // The stream is closed either way.
        try (InputStream in = new URL(urldisplay).openStream()) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {

        // A null result makes the resize branch throw; that exception is ignored, so the view
        // keeps its current image. The plain branch passes null to the view.
        if (resize) {
            try {
                // With filtering on, a 40x30 image becomes 80x60, for example.
                bmImage.setImageBitmap(Bitmap.createScaledBitmap(result, result.getWidth() * 2, result.getHeight() * 2, true));
            } catch (Exception e) {
            }
        } else {
            bmImage.setImageBitmap(result);
        }
    }
}
