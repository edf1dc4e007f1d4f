/*
 * Groups the map layers of one selectable map and tells observers about download progress and
 * errors. Online sources become a zoom-scale layer each, with a file cache. An offline vector file
 * is tied to a DownloadManager entry that is polled once a second by a DownloadWaiter until the
 * download ends. When progress reaches 1, the vector, overlay and building layers are built from
 * the file. show inserts the group into the map's layer list and, for a ready file, parses the
 * theme and hands it to the map's first VectorLabelLayer. hide takes the layers out again.
 */
package app.maplayers;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.map.render.RenderConfig;
import app.map.render.RenderTask;
import app.map.render.RenderState;
import app.zoom.ZoomScaleLayer;
import buildings.BuildingLayer;
import cache.FileCacheSource;
import app.display.DisplayScale;
import app.layers.MapLayer;
import app.layers.GroupLayer;
import offline.FileTileSource;
import online.UrlTileSource;
import org.oscim.app.App;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import overlays.OverlayLayer;
import resources.ResourceStore;
import tilesource.TileSourceWrapper;
import styles.RenderElement;
import themes.Theme;
import themes.ThemeException;
import themes.ThemeParser;
import themes.ThemeType;
import tiles.TileReader;
import tiles.TileSource;
import timing.FrameClock;
import trackthisout_tracky.com.R;
import vector.VectorLabelLayer;
import vector.VectorLayer;
import vector.VectorWorker;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * MapSource defines the behaviour of the layers in map
 */
public class MapSource extends Observable {

    public final int imageId;
    public final String name;

    public final MapEngine map;
    public final String provider;
    public final GroupLayer layers;
    /**
     * One FileCacheSource per UrlTileSource passed to addCacheFolder.
     */
    public final List<FileCacheSource> cacheFolders;

    /**
     * Null after a successful download; otherwise holds the failed, paused or cancelled message.
     */
    public String error;
    public File file;
    public float progress;	// 0=nothing, 1=finished
    /**
     * Becomes true only when progress reaches exactly 1 and the file tile source is built; show
     * loads a theme only when it is set.
     */
    public boolean fileReady;

    public MapSource(String name, String provider, int imageId, MapEngine map) {
        this.name = name;
        this.provider = provider;
        this.imageId = imageId;
        this.map = map;

        this.file = null;
        this.progress = 1; // no download needed
        this.fileReady = false;

        this.layers = new GroupLayer(map);
        this.cacheFolders = new ArrayList<FileCacheSource>();
    }

    //adds an online tilesource
    public MapSource addTileSource(TileSourceWrapper tileSource) {
        // Runs before the layer is added, so the cache folder is numbered by the layer count so
        // far: for name "osm", the first source gets "osm_0" and the second "osm_1".
        addCacheFolder(tileSource);

        ZoomScaleLayer zoomScaleLayer = new ZoomScaleLayer(map,tileSource);    //create
        layers.layers.add(zoomScaleLayer);

        return this;
    }

    //add a offlineTileSource
    public MapSource addVectorTileSource(File file, long downloadId)
    {
        Log.d("MapSource", String.format("addVectorTileSource %s (downloadId: %d)",name, downloadId));


        this.file = file;
        // Progress below 1 makes isDownloading and isVisible true until checkDownload reports
        // completion.
        setFileDownloadProgress(0);

        // An id of -1 means the download is unknown, so every DownloadManager entry is scanned and
        // the first one whose title equals getName() is used. If none matches, the id stays -1,
        // which checkDownload treats as a file downloaded earlier.
        if (-1 == downloadId) {	//try to get downloadId or not downloaded

            DownloadManager manager = (DownloadManager) App.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query downloadQuery = new DownloadManager.Query();
            Cursor c = manager.query(downloadQuery);

            while(c.moveToNext()) {

                int idx = c.getColumnIndex(DownloadManager.COLUMN_TITLE);
                String title = c.getString(idx);
                if(TextUtils.equals(title, getName())) {
                    downloadId = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID));
                    Log.d("MapSource", String.format("download of %s known by downloadId: %d", name, downloadId));
                    break;
                }
            }
            c.close();
        }

        //if file not downloaded create background thread that checks file download status
        if(checkDownload(downloadId)) {
            Thread t = new Thread(new DownloadWaiter(this, downloadId));
            t.start();
        }

        return this;
    }

    public String getSuffix() {
        int idx = name.lastIndexOf('_');
        // Needs at least three characters after the last underscore: "map_deu" gives "deu", while
        // "map_de" gives "?".
        if (-1 == idx || name.length() < (idx + 4))
            return "?";

        return name.substring(idx + 1, name.length());
    }

    public String getName() {
        int idx = name.lastIndexOf('_');
        if (-1 == idx)
            return name;

		// Text before the last underscore, for example "berlin_map_deu" gives "berlin_map"; this
		// is the title matched against DownloadManager entries.
		return name.substring(0, idx);
	}

	public void hide() {
        Log.d("MapSource", "hide " + this.name);
        // Only the map's list loses the layers; this.layers keeps them so show can add them again.
        for(MapLayer l : layers.layers)
            map.layers.remove(l);
	}

	public boolean isDownloading() {
		return (progress < 1);
	}

	public boolean isVisible() {
		return ((layers.layers.size() > 0) || isDownloading());
	}

    //test DownloadManager if file is downloaded; returns true while checking has to go on
	public final boolean checkDownload(long downloadId) {

		// When called from DownloadWaiter, this code and any layer building in
		// setFileDownloadProgress run on that polling thread.
		DownloadManager manager = (DownloadManager) App.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
		boolean isChecking = true;
		if (-1 == downloadId) {				// assume that download was done before starting the App
			Log.d("MapSource", String.format("no download of %s, so assume downloaded before", name));
			setFileDownloadProgress(1);
			isChecking = false;			//finish checking
		}
		else {
			Cursor c = manager.query(new DownloadManager.Query().setFilterById(downloadId));
			if(c.moveToFirst()){	// if found in downloadManager
				int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
				long bytesDownloaded = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
				long bytesTotal      = c.getLong(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
				final int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
				// The progress ratio is 0 when the total size is 0, which avoids dividing by zero;
				// 25 of 100 bytes gives 0.25.
				setFileDownloadProgress(bytesTotal == 0 ? 0 : (float)bytesDownloaded / (float)bytesTotal);
				c.close();
				if (DownloadManager.STATUS_SUCCESSFUL == status){
					Log.d("MapSource", String.format("download of %s completed", getName()));
					setError(null);
					setFileDownloadProgress(1);
					isChecking = false; //finish checking
				}
				else if (DownloadManager.STATUS_FAILED == status){
					setError(String.format("%s %d", App.resources.getString(R.string.error), reason));
					Log.w("MapSource", String.format("download of %s failed: %s", getName(), reason));
					App.showToast(String.format(App.resources.getString(R.string.out_of_storage_space), getName()), Toast.LENGTH_LONG);
					isChecking = false; //finish checking, because failed
				}
				else if (DownloadManager.STATUS_PAUSED == status){
					setError(App.resources.getString(R.string.pausing));
				}
			}
			else {
				c.close();
				Log.w("MapSource", String.format("download of %s cancelled", getName()));
                setError(App.resources.getString(R.string.download_cancelled));
				isChecking = false; //finish checking, because cancelled
			}
		}
		return isChecking;
	}

	public final void setError(String error) {
		// Observers are notified on every call, even with null or an unchanged message.
		Log.e("MapSource", "setError: " + error);
		this.error = error;
		setChanged();
		notifyObservers();
	}

	public void setFileDownloadProgress(float v) {
		// Repeated polls with the same ratio neither log nor notify, and the layers are built only
		// when the value changes to exactly 1.
		if (progress == v)
			return;

		Log.d("MapSource", String.format("setFileDownloadProgress of %s, progress: %f", name, v * 100));
		progress = v;
		if (1 == v) {
			Log.d("MapSource", String.format("add file TileSource for '%s'", name));

			FileTileSource ts = new FileTileSource();
			// file must already be set by addVectorTileSource, because its path is read here.
			ts.options.put("file", file.getAbsolutePath());
			fileReady = true;

			addCacheFolder(ts);
			VectorLayer vectorLayer = new VectorLayer(this.map);
            vectorLayer.setInitialized(true);
            vectorLayer.renderer.lock.release();

			// replace a previous tile source of the layer by the file tile source
			TileSource oldSource = vectorLayer.tileSource;
			if (oldSource != null) {
				oldSource.close();
				vectorLayer.tileSource = null;
			}

			// If opening fails, only the status message is logged; the vector layer is still
			// added, without a tile source.
			TileSource.Status status = ts.open();
			if (status != TileSource.Status.OK) {
				VectorLabelLayer.LOG.info(status.message);
			} else {
				vectorLayer.tileSource = ts;
				RenderState renderState = vectorLayer.renderer;
				renderState.zoomMin = ts.zoomMin;
				renderState.zoomMax = ts.zoomMax;

				// Each worker gets its own reader from the new source, and any reader it held
				// before is disposed.
				RenderTask[] workers = vectorLayer.workers;
				for (int i = 0; i < workers.length; i++) {
					VectorWorker worker = (VectorWorker) workers[i];
					TileReader tileData = ts.newTileReader();
					TileReader oldData = worker.tileData;
					if (oldData != null) {
						oldData.dispose();
					}
					worker.tileData = tileData;
				}
				// Clearing the tile manager before updateTiles makes all tiles load again from the
				// file.
				vectorLayer.manager.clear();
				vectorLayer.updateTiles();
			}

			//add it to the MapLayers
			layers.layers.add(vectorLayer);

			//add the LabelLayer and the BuildingLayer
			layers.layers.add(new OverlayLayer(this.map, vectorLayer, false,false));
			layers.layers.add(new BuildingLayer(this.map,vectorLayer));
		}
		// Observers are told about every progress change, not only completion.
		setChanged();
		notifyObservers();
	}

	public final void addCacheFolder(TileSource tileSource) {

		if (tileSource instanceof UrlTileSource) {
			// The folder name is the source name plus the current layer count, placed under the
			// app's external cache directory.
			final String folder = String.format("%s_%d", name, layers.layers.size());

			Log.d("MapSource", String.format("tileSource '%s' is UrlTileSource, so set cache folder: %s", this.name, folder));

			tileSource.cache = new FileCacheSource(App.appContext, App.appContext.getExternalCacheDir().getAbsolutePath(), folder); 	//set FileSource

			FileCacheSource c = (FileCacheSource)tileSource.cache;
			cacheFolders.add(c);

		} else {

			// File tile sources get no cache, and cacheFolders is not changed.
			Log.d("MapSource", String.format("tileSource '%s' is no UrlTileSource, so no cache", this.name));
		}
	}


	public void show(ThemeType theme) {
        Log.d("MapSource", "show " + this.name);

        //For each mapLayers add it to Global MapLayerList
		int cnt = layers.layers.size();
        // Inserting at indices 0..cnt-1 puts this source's layers at the front of the map's list
        // in their own order.
        for (int i = 0; i < cnt; i++){
            MapLayer layer = layers.layers.get(i); // From List
            map.layers.add(i, layer); //set to Global MapLayerList
        }

        // Sources without a downloaded file skip theme loading and only request a redraw.
        if(fileReady) {

            //get the theme
            final ThemeParser parser = new ThemeParser(theme, null);

            try {
                String path = theme.path;

                InputStream stream = ResourceStore.DEFAULT.open(path);
                SAXParserFactory spf = SAXParserFactory.newInstance();
                spf.setNamespaceAware(true);
                SAXParser sp = spf.newSAXParser();
                XMLReader xmlReader = sp.getXMLReader();

                xmlReader.setContentHandler(parser);
                // The inner finally closes the stream even when parsing fails. Any failure in this
                // block is rethrown as ThemeException.ParseException with the original message.
                try {
                    xmlReader.parse(new InputSource(stream));
                } finally {
                    stream.close();
                }

            } catch (Exception e) {
                throw new ThemeException.ParseException(e.getMessage());
            }
            //load theme style from XML
            Theme mapTheme = parser.theme;

            //set default values for theme
            if (null != mapTheme) {
                // Each element is scaled by the display factor times tileScale times the theme's
                // baseScale; for example 2 × 1 × 1.5 = 3.
                float scale = DisplayScale.getScaleFactor() * DisplayScale.tileScale; //standard scale
                RenderElement[] elements = mapTheme.elements;
                int count = elements.length;

                for(int idx = 0; idx < count; ++idx) {
                    RenderElement e = elements[idx];
                    e.scale(scale * mapTheme.baseScale);  //text size scale
                }
            }

            // The null check comes after the scaling block, which already skips a null theme.
            if (null == mapTheme)
                throw new IllegalArgumentException("Theme cannot be null.");

            boolean hasVector = false;

            // Searches all of the map's layers, not just this source's, and stops at the first
            // VectorLabelLayer, which alone receives the theme.
            for(MapLayer l : map.layers) {

                if (l instanceof VectorLabelLayer) {
                    VectorLabelLayer vl = (VectorLabelLayer) l;
                    vl.setInitialized(true);
                    vl.renderer.lock.release();
					vl.theme = mapTheme;

					RenderConfig renderConfig = (RenderConfig) vl.config;
					// The config's monitor is held while backgroundColor is written.
					synchronized (renderConfig) {
						renderConfig.backgroundColor = mapTheme.zoomLevel;
					}
					vl.updateTiles();
					hasVector = true;
                    break;
                }
            }

            // Failing here leaves this source's layers already inserted into the map's list.
            if (!hasVector) {
                MapEngine.LOG.error("No vector layers set");
                throw new IllegalStateException();
            }
            FrameClock.setLevel(mapTheme.zoomLevel);
            map.requestRedraw();
        }

        map.requestRedraw();
	}
}
