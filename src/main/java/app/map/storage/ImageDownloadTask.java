/*
 * Loads one image in the background from a cache file, a content URI or HTTP, decodes it to a
 * Bitmap and hands it to a Listener. A download reads its source twice: first for the EXIF
 * orientation, then for the bytes. The decoded bitmap is rotated upright. Downloaded bytes that
 * decode are written to the cache folder under fileName. Errors reach onImageError on the
 * background thread, while a loaded bitmap reaches onImageLoaded through onPostExecute on the main
 * thread.
 */
package app.map.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;

public class ImageDownloadTask extends AsyncTask {
    public interface Listener {
        public void onImageLoaded(Bitmap bitmap);

        public void onImageError(Exception exception);
    }

    public final Context context;
    public final CacheFolder cache;
    public String fileName;
    public String url;
    public final boolean forceDownload;
    public final Listener listener;
    public Bitmap bitmap;
    public int rotation;

    public ImageDownloadTask(Context context, String fileName, String url, boolean forceDownload, Listener listener) {
        super();
        Log.d("DownloadImageTask", "DownloadImageTask for file " + fileName);
        this.context = context;
        // Cache kind 2 selects the subfolder that cached image files are read from and written to.
        cache = new CacheFolder(context, 2);
        this.fileName = fileName;
        this.url = url;
        this.forceDownload = forceDownload;
        this.listener = listener;
        bitmap = null;
        rotation = 0;
    }

    public final InputStream openStream(String url) throws IOException {
        // open stream
        InputStream stream;
        Uri uri = Uri.parse(this.url);
        if ("content".equals(uri.getScheme())) {
            stream = context.getContentResolver().openInputStream(uri);
        } else { //  http response
            HttpFetcher fetcher = new HttpFetcher();
            fetcher.fetch(url);
            stream = fetcher.getStream();
        }
        // A null stream is turned into an InterruptedIOException. doInBackground catches it as an
        // interruption and does not call the listener.
        if (stream == null) throw new InterruptedIOException();
        return stream;
    }

    // first string: file name
    // second string: url
    @Override
    public Object doInBackground(Object[] params) {
        // The params array is not read; the file name and url come from the fields set in the
        // constructor.
        try {
            // A cached file counts only when fileName is non-empty. With a null name, as for
            // thumbs, the image is always downloaded and never cached.
            boolean fromCache = !TextUtils.isEmpty(this.fileName) && new File(cache.dir, this.fileName).exists();
            InputStream stream = null;
            if (fromCache && !forceDownload) {
                Log.d("DownloadImageTask", String.format("read image %s from file", this.fileName));
                stream = new FileInputStream(new File(cache.dir, this.fileName));
            } else {
                Log.d("DownloadImageTask", String.format("download image %s from %s", this.fileName, this.url));
                // first acquire orientation:
                try {
                    // ExifInterface consumes the stream, so the stream is closed and the source is
                    // opened again below for the image bytes.
                    stream = openStream(this.url);
                    ExifInterface exif = new ExifInterface(stream);
                    // A missing orientation tag makes parseInt fail, and the catch below then
                    // leaves rotation at 0.
                    int orientation = Integer.parseInt(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
                    if (orientation == ExifInterface.ORIENTATION_ROTATE_90) this.rotation = 90;
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) this.rotation = 180;
                    else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) this.rotation = 270;
                    else this.rotation = 0;
                    stream.close();
                } catch (Exception ex) {
                    Log.e("DownloadImageTask", "cannot fetch orientation from EXIF header");
                    // EXIF Interface may fail if no exif orientation tag has been found
                }
                // now read image
                if (stream != null) stream.close();
                stream = openStream(this.url);
            }
            // read bytes to array (do it always because we may need to deliver them to the image cache)
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            try {
                // Copies in 1024-byte chunks until read returns -1. The finally block closes the
                // stream even if reading fails.
                for (int i = 0; (i = stream.read(bytes, 0, bytes.length)) != -1; ) {
                    buf.write(bytes, 0, i);
                }
            } finally {
                stream.close();
            }
            buf.flush();
            bytes = buf.toByteArray();
            if (bytes == null || bytes.length == 0) {
                Log.e("DownloadImageTask", "no data read from " + this.url);
            } else {
                this.bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // Rotates only a bitmap with a positive size and a nonzero EXIF angle.
                // createBitmap returns a new, rotated copy.
                if (this.bitmap != null && this.bitmap.getWidth() > 0 && this.bitmap.getHeight() > 0) {
                    if (this.rotation != 0) {
                        // rotate into normal orientation according to EXIF info
                        Matrix matrix = new Matrix();
                        matrix.preRotate(this.rotation);
                        this.bitmap = Bitmap.createBitmap(this.bitmap, 0, 0, this.bitmap.getWidth(), this.bitmap.getHeight(), matrix, true);
                    }
                }
                // Undecodable bytes are not cached, and an undecodable cache file is deleted so a
                // later call downloads again; the thrown exception reaches onImageError.
                if (this.bitmap == null) { // in case loading from cache or download was wrong
                    if (fromCache) cache.deleteRecursively(new File(cache.dir, this.fileName));
                    throw new Exception("no data");
                }
                // Writes the raw, unrotated bytes after a download or a forced refresh, and only
                // under a non-empty fileName.
                if (!fromCache || forceDownload) { // need to write to cache?
                    if (!TextUtils.isEmpty(this.fileName)) {
                        cache.writeFile(bytes, this.fileName); // write file
                    }
                }
            }
        } catch (InterruptedIOException ie) {
            Log.d("DownloadImageTask", "interrupted");
            // ignore interruption
        } catch (Exception e) {
            Log.e("DownloadImageTask", String.format("Exception for %s: %s", this.fileName, e.getMessage()));
            // No error is reported once the task has been cancelled.
            if (this.listener != null && !this.isCancelled()) listener.onImageError(e);
        }
        return this.bitmap;
    }

    @Override
    public void onPostExecute(Object param) {
        // A null result means failure or interruption. Failures were already reported from
        // doInBackground, so nothing more is sent here.
        Bitmap result = (Bitmap) param;
        if (result == null) return;
        Log.d("DownloadImageTask", String.format("decoded file %s", this.fileName));
        if (this.listener != null) this.listener.onImageLoaded(bitmap);
    }
}
