/*
 * Gives each cache kind its own subfolder of the app's private files directory. The subfolder is
 * named by AdviceTypes.name(cache) and is created when the object is built. Byte arrays are then
 * written into it as files, and files under a given path can be deleted.
 */
package app.map.storage;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.advice.AdviceTypes;

public class CacheFolder {
    public final File dir;

    public CacheFolder(Context context, int cache) {
        dir = new File(context.getFilesDir().getAbsolutePath() + File.separator + AdviceTypes.name(cache));
        // mkdirs also creates any missing parent folders. Its result is not checked, so a failed
        // creation only shows up later, when writeFile fails.
        if (!dir.exists()) dir.mkdirs();
    }

    public final void deleteRecursively(File file) {
        Log.d("CacheFolder", "delete " + file.getAbsolutePath());
        if (file.isDirectory()) {
            for (String name : file.list()) {
                deleteRecursively(new File(file, name));
            }
        } else if (!file.delete()) {
            Log.e("CacheFolder", "could not delete " + file.getAbsolutePath());
        }
    }

    public void writeFile(byte[] data, String fileName) throws IOException {
        FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
    }

}
