package resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.oscim.app.App;

/**
 * Opens bundled resources by path: the app's assets, else "assets/" + path on the class path.
 */
public class ResourceStore {

    public static final ResourceStore DEFAULT = new ResourceStore();

    public InputStream open(String path) throws IOException {
        if (App.appContext != null) {
            try {
                return App.appContext.getAssets().open(path);
            } catch (IOException e) {
                // not an asset of the app: look on the class path
            }
        }
        InputStream stream = ResourceStore.class.getClassLoader().getResourceAsStream("assets/" + path);
        if (stream == null)
            throw new FileNotFoundException(path);
        return stream;
    }
}
