/*
 * Shows an image fetched from a URL. Each setImageUrl call clears the view and starts its own
 * thread, which opens an HTTP connection, decodes the stream into a Bitmap and passes the
 * setImageBitmap call to AppApplication.post instead of making it on the worker thread.
 */
package com.vallalin.calculator.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vallalin.calculator.app.AppApplication;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * An ImageView that shows an image downloaded from a URL.
 */
public class KPNetworkImageView extends ImageView {

    public KPNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Clears the image, then loads the one at url in the background; null leaves it empty. */
    public void setImageUrl(final String url) {
        // Clearing first means the previous image does not stay on screen while the new one
        // downloads.
        setImageBitmap(null);
        if (url == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream returns null when the data is not an image, so the view
                        // then stays empty.
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        AppApplication.post(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(bitmap);
                            }
                        });
                    } finally {
                        // Runs after try-with-resources has closed the stream, whether decoding
                        // finished or an IOException was thrown.
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    // the image stays empty
                }
            }
        }).start();
    }
}
