/*
 * Background thread that fetches the Bing road, aerial and aerial-with-labels tile sources,
 * attaches each to the matching Bing MapSource of a MapLayerManager, then notifies the manager's
 * observers. Each fetched tile source is stored in a static BingMaps field, so later loaders reuse
 * it instead of fetching it again.
 */
package app.maplayers;

import app.dialogs.ErrorLog;
import app.text.MessageBuilder;

public class MapMetadataLoader extends Thread
{
    public final MapLayerManager manager;

    public MapMetadataLoader(MapLayerManager manager)
    {
        this.manager = manager;
    }

    @Override
    public void run()
    {
        // Each source has its own try block, so a failure fetching one is logged and the others
        // still load.
        try {
            MapSource bingSource = this.manager.bingSource;
            if (BingMaps.roadSource == null) {
                BingMaps.roadSource = BingMaps.createBingTileSource(BingMaps.metadataUrl("Road"), "en-US", "");
            }
            bingSource.addTileSource(BingMaps.roadSource);
        } catch (Exception e) {
            ErrorLog.log(e, MessageBuilder.create("error: "), "MapLayers");
        }
        try {
            MapSource bingSatelliteSource = this.manager.bingSatelliteSource;
            if (BingMaps.aerialSource == null) {
                BingMaps.aerialSource = BingMaps.createBingTileSource(BingMaps.metadataUrl("Aerial"), "en-US", "");
            }
            bingSatelliteSource.addTileSource(BingMaps.aerialSource);
        } catch (Exception e) {
            ErrorLog.log(e, MessageBuilder.create("error: "), "MapLayers");
        }
        try {
            MapSource bingHybridSource = this.manager.bingHybridSource;
            if (BingMaps.hybridSource == null) {
                BingMaps.hybridSource = BingMaps.createBingTileSource(BingMaps.metadataUrl("AerialWithLabels"), "en-US", "");
            }
            bingHybridSource.addTileSource(BingMaps.hybridSource);
        } catch (Exception e) {
            ErrorLog.log(e, MessageBuilder.create("error: "), "MapLayers");
        }

        // Runs even when every fetch failed, so observers are always notified, on this background
        // thread.
        MapLayerManager.notifyChanged(this.manager);
    }
}
