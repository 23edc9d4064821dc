/*
 * Downloads an image over HTTP on an AsyncTask background thread and decodes it into a Bitmap only
 * when the whole body fits within a byte limit. doInBackground returns null for a non-200 status,
 * reads the full body into memory, compares its length with maxSize and decodes only when within
 * it; any exception is logged and also yields null. onPostExecute only delegates to the
 * superclass.
 */
package app.network;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import logging.Logger;
import util.StreamUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageDownloadTask extends AsyncTask<Void, Void, Bitmap> {

    public final Logger log = new Logger(ImageDownloadTask.class);

    public String url; // Setting the url of image to download.
    /**
     * Upper bound in bytes; a body exactly this long is still decoded. A null limit is unboxed at
     * the comparison and the resulting NullPointerException is caught, so the task yields null.
     */
    public Integer maxSize;

    public ImageDownloadTask(String url, Integer maxSize) {
        this.url = url;
        this.maxSize = maxSize;
    }

    @Override
    public Bitmap doInBackground(Void... params) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        Bitmap image = null;
        try {
            URL urlConnection = new URL(url);
            connection = (HttpURLConnection) urlConnection.openConnection();
            // Any other status, even another 2xx, ends the task with null; the finally block still
            // closes and disconnects.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }

            inputStream = connection.getInputStream();
            // Converting bytes into data image.

            byte[] bytesArray = StreamUtils.readAll(inputStream);
            int imageSize = bytesArray.length;
            Integer maxAllowedSize = this.maxSize;
            // With maxSize 500000, a 600000-byte body is only logged and image stays null, while a
            // 500000-byte body is decoded.
            if (imageSize > maxAllowedSize) {
                log.info("Image size is greater than the allowed specifications. Actual Image Size  : " + imageSize + "B , Maximum Allowed Size : " + maxAllowedSize + "B .");
            } else {
                log.info("Image size :" + imageSize + " " + "B .");
                // decodeByteArray returns null when the bytes are not a decodable image, so a
                // successful download can still give null.
                image = BitmapFactory.decodeByteArray(bytesArray, 0, bytesArray.length);
            }

        } catch (Exception ex) {
            log.info("Error downloading image from " + url);
            ex.printStackTrace();
        } finally {
            // This cleanup runs on every exit, including the early return for a bad status.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return image;
    }

    @Override
    public void onPostExecute(Bitmap image) {
        super.onPostExecute(image);
    }
}
