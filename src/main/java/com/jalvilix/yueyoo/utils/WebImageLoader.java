/*
 * Fetches images over HTTP, streams each response body into the disk cache of mImageCache keyed by
 * its URL string, and then decodes the result back from that disk cache at the requested size.
 * processBitmap drives this two-step path and yields null whenever the download or the decode
 * fails, so callers get a missing image rather than an exception. checkConnection is separate: it
 * only shows a toast when no network is active or connecting.
 */
package com.jalvilix.yueyoo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.widget.Toast;

import com.jalvilix.yueyoo.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WebImageLoader extends ImageLoader {

    private final static String TAG = "WebImageLoader";

    public WebImageLoader(Context mContext) {
        super(mContext);
    }

    @SuppressLint("NewApi")
    public static void disableConnectionReuseIfNecessary() {
        // Turns off HTTP keep-alive for the whole process, and only on API levels below Froyo.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    @Override
    protected Bitmap processBitmap(Object data, int reqWidth, int reqHeight) {
        final String dataString = String.valueOf(data);
        Bitmap bitmap = null;
        if (this.downloadUrlToStream(dataString)){
            // Decoding goes through the cache's own disk read, so a subclass such as
            // RoundCornerImageCache also shapes the bitmap here.
            bitmap = mImageCache.getBitmapFromDiskCache(dataString, reqWidth, reqHeight);
        }
        return bitmap;
    }

    public void checkConnection(Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
            Toast.makeText(context, R.string.no_network_connection_toast, Toast.LENGTH_LONG).show();
        }
    }


    //互联网读取数据
    public boolean downloadUrlToStream(String urlString) {
        HttpURLConnection urlConnection = null;
        disableConnectionReuseIfNecessary();
        boolean downFlag = false;
        try {
            // With no cache set, nothing is fetched and false is returned.
            if (mImageCache != null) {
                final URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();
                final InputStream in = urlConnection.getInputStream();
                downFlag = mImageCache.addBitmapToDiskCache(urlString, in);
            }
        } catch (final IOException e) {
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return downFlag;
    }
}
