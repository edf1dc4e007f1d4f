/*
 * Binds the downloader's entry list to list rows, reusing each row's views through a holder kept
 * in the view tag. Each row shows a map or folder icon, the name, a download state line when a
 * local map was matched, and date and size only for map files.
 */
package app.maplayers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import org.oscim.app.App;

import trackthisout_tracky.com.R;

public class DownloadableMapAdapter extends ArrayAdapter<DownloadableMap> {

    public DownloadableMapAdapter(Context context, MapDownloader mapDownloader)
    {
        // No layout id is given because getView inflates its own rows; the adapter works on the
        // downloader's maps list itself, so entries added there show up once the adapter is
        // notified.
        super(context, -1, mapDownloader.maps);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DownloadableMapViewHolder holder;
        // A fresh row caches its child views in a holder stored as the tag; a recycled row reads
        // the holder back instead of looking the views up again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.map_download_entry, parent, false);
            holder = new DownloadableMapViewHolder();
            convertView.setTag(holder);
            holder.mapIcon = convertView.findViewById(R.id.iconMap);
            holder.folderIcon = convertView.findViewById(R.id.iconFolder);
            holder.nameText = convertView.findViewById(R.id.name);
            holder.commentsText = convertView.findViewById(R.id.comments);
            holder.dateText = convertView.findViewById(R.id.date);
            holder.dateSection = convertView.findViewById(R.id.dateSection);
            holder.sizeText = convertView.findViewById(R.id.size);
            holder.sizeSection = convertView.findViewById(R.id.sizeSection);
        }
        else {
            holder = (DownloadableMapViewHolder) convertView.getTag();
        }

        try {
            Log.d("DownloadableMapAdapter", "fetching item " + position + " of " + getCount());
            DownloadableMap info = getItem(position);
            boolean isMap = info.isMapFile();

            Log.d("DownloadableMapAdapter", "drawing item " + position);
            holder.mapIcon.setVisibility(isMap ? View.VISIBLE : View.GONE);
            holder.folderIcon.setVisibility(isMap ? View.GONE : View.VISIBLE);
            // Entries without a name, such as the root folder MapDownloader builds, show the
            // upper-cased back label.
            holder.nameText.setText(info.name != null ? info.name : App.resources.getString(R.string.back).toUpperCase());
            if (null == info.localMap) {
                holder.commentsText.setVisibility(View.GONE);
            } else {
                holder.commentsText.setVisibility(View.VISIBLE);
                // With a matched local map whose suffix equals the listed version, the line reads
                // downloading while that map is still downloading and already downloaded
                // otherwise; a different suffix shows download update.
                holder.commentsText.setText(App.resources.getString(info.isDownloaded() ?
                                info.localMap.isDownloading() ? R.string.downloading : R.string.already_downloaded
                                :
                                R.string.download_update
                ).toUpperCase());
            }
            holder.dateText.setText(info.key);
            holder.dateSection.setVisibility(isMap ? View.VISIBLE : View.GONE);
            // Folders get no size text and hide the date and size sections, though their date text
            // is still set.
            holder.sizeText.setText(isMap ? info.size : null);
            holder.sizeSection.setVisibility(isMap ? View.VISIBLE : View.GONE);
        }
        catch (Exception e){
            // A failure while binding is only logged; the row is returned as it was, which for a
            // recycled row still shows another entry's content.
            Log.e("DownloadableMapAdapter", String.format("exception on position %d: %s", position, e.getMessage()));
        }
        return convertView;
    }

    public static class DownloadableMapViewHolder {
        public ImageView mapIcon;
        public ImageView folderIcon;
        public TextView nameText;
        public TextView commentsText;
        public TextView dateText;
        public ViewGroup dateSection;
        public TextView sizeText;
        public ViewGroup sizeSection;
    }

}
