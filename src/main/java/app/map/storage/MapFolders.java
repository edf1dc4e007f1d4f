package app.map.storage;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.oscim.app.App;
import org.oscim.app.UserAttribs;

/**
 * The folders offline maps are downloaded to and searched in: the app's external media folders
 * (where maps are downloaded on Android 10 and later) and the user's download root.
 */
public class MapFolders {

    public static class MapFolder {
        public final String name;
        public final File dir;

        public MapFolder(String name, File dir) {
            this.name = name;
            this.dir = dir;
        }
    }

    public static List<MapFolder> getFolders() {
        List<MapFolder> folders = new ArrayList<>();
        Context context = App.appContext;
        File[] media = context.getExternalMediaDirs();
        for (int i = 0; media != null && i < media.length; i++) {
            if (media[i] != null)
                folders.add(new MapFolder(i == 0 ? "media" : "media " + (i + 1), media[i]));
        }
        folders.add(new MapFolder("download", UserAttribs.getInstance().getDownloadRootFile().dir));
        return folders;
    }
}
