/*
 * Describes one entry of a remote map listing, a folder or a .map file, with the folder it was
 * listed in and any matching local map source, and checks whether it is a map file and whether the
 * local copy has the listed version.
 */
package app.maplayers;

import android.text.TextUtils;

public class DownloadableMap {
    // display name derived from the listing entry
    public String name;
    public String key; // key is version date
    public String size;
    // downloadable map file urls are absolute urls
    public String href;
    public DownloadableMap parent;
    public MapSource localMap;

    public DownloadableMap(String name, String key, String size, String href, DownloadableMap parent) {
        this.name = name;
        this.key = key;
        this.size = size;
        this.href = href;
        this.parent = parent;
        localMap = null;
    }

    public boolean isMapFile() {
        String ext = (href != null && 4 <= href.length()) ? href.substring(href.length() - 4) : null;
        // The length must exceed four, so an href of just ".map" is no map file, while "x/a.MAP"
        // is.
        return (href != null && 4 < href.length() && TextUtils.equals(ext.toLowerCase(), ".map"));
    }

    public boolean isDownloaded() {
        // Colons in the version key become dots before comparing with the local suffix, e.g. key
        // "10:15" matches suffix "10.15".
        return localMap != null && TextUtils.equals(localMap.getSuffix(), key == null ? null : key.replace(':', '.'));
    }

    @Override
    public String toString() {
        return String.format("name: %s, href: %s, isMap: %b, hasParent: %b", name, href, isMapFile(), parent != null);
    }
}
