/*
 * Keeps raw tile bytes on disk under baseDir/folderName, one file per tile. tileFile gives the
 * path that both getTile and saveTile use. A missing, short or unreadable file reads as null,
 * meaning "not cached". Write failures are only logged.
 */
package cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import mapcore.MapTile;

/**
 * Disk cache of downloaded tiles in baseDir/folderName, one file per tile at z/x/y.
 */
public class FileCacheSource {
    public final File dir;

    public FileCacheSource(Context context, String baseDir, String folderName) {
        dir = new File(baseDir, folderName);
        // A failed mkdirs is only logged; the cache object is still built and later reads and
        // writes go through the same paths.
        if (!dir.exists() && !dir.mkdirs())
            Log.w("FileCacheSource", "cannot create " + dir);
    }

    public File tileFile(MapTile tile) {
        // For example, tile x=3, y=5, z=4 maps to dir/4/3/5.tile.
        return new File(dir, tile.z + File.separator + tile.x + File.separator + tile.y + ".tile");
    }

    /** The cached bytes of the tile, or null when it is not cached. */
    public byte[] getTile(MapTile tile) {
        File file = tileFile(tile);
        if (!file.isFile())
            return null;
        // The buffer is sized from the file length before reading. The loop fills it because one
        // read may return fewer bytes than asked.
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                // A stream that ends before the buffer is full gives null, the same as a missing
                // tile.
                if (r < 0)
                    return null;
                n += r;
            }
            return data;
        } catch (IOException e) {
            Log.w("FileCacheSource", "cannot read " + file + ": " + e.getMessage());
            return null;
        }
    }

    public void saveTile(MapTile tile, byte[] data) {
        File file = tileFile(tile);
        File folder = file.getParentFile();
        // The z/x folders are made on first use. A failed mkdirs shows up as the write failing
        // below.
        if (!folder.exists())
            folder.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // A failure is only logged, so the caller cannot tell a saved tile from an unsaved
            // one.
            out.write(data);
        } catch (IOException e) {
            Log.w("FileCacheSource", "cannot write " + file + ": " + e.getMessage());
        }
    }
}
