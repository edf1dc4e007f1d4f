/*
 * Builds a right-aligned side dialog with a looping video header, one card per map source or
 * source pair, and one card per theme, and keeps the cards in step with App.prefs. Each map card
 * registers a MapCardObserver on its first source; when that source notifies, the observer posts a
 * CardUpdateTask to the UI thread, which calls back into updateMapCard. Card taps go to listener
 * classes that receive this dialog, and selectMapCard keeps a single map card selected before
 * asking App.prefs to show the chosen source. show must run first, since it sets activity and
 * creates both card lists.
 */
package app.maplayers;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.oscim.app.App;
import org.oscim.app.MapActivity;
import org.oscim.utils.TextureVideoView;

import app.dialogs.MapMenuListener;
import app.dialogs.MapSourceClickListener;
import app.dialogs.ThemeClickListener;
import app.display.DisplayScale;
import trackthisout_tracky.com.R;

/**
 * Side dialog listing map source cards and theme cards. The selection state of each card mirrors
 * App.prefs.
 */
public class MapLayerDialog
{
    /**
     * Registered on App.prefs in show, then called once directly with null arguments instead of
     * waiting for App.prefs to notify.
     */
    public Observer observer = new ObserverDispatcher(this);
    /**
     * Set by show before any card observer is registered; MapCardObserver reads it to reach
     * runOnUiThread.
     */
    public MapActivity activity;
    public Dialog dialog;
    public TextureVideoView videoView;
    /**
     * Every map card added by addMapCard, in insertion order; selectMapCard walks it to clear the
     * selection on all of them.
     */
    public List<ViewGroup> mapCards;
    public List<ViewGroup> themeCards;

    // -------------------------------------------------------------------------------------------

    public void show(MapActivity mapActivity)
    {
        this.activity = mapActivity;

        Dialog dialog = new Dialog(mapActivity, R.style.DialogTheme);
        this.dialog = dialog;

        dialog.setContentView(R.layout.map_layers);

        // Width is 80% of the screen, capped at 400 scaled units: on a 1080-pixel-wide screen with
        // scale 2.75, 864 is requested and the cap is 1100, so 864 is used. Height is the full
        // screen height.
        int requestedWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.80);
        int maxWidth = (int) (DisplayScale.getScale() * 400f);
        int width = Math.min(requestedWidth, maxWidth);
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 1);

        dialog.getWindow().setLayout(width, height);
        dialog.getWindow().setGravity(Gravity.RIGHT);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // The window animation is set through the attributes object before the dialog is shown.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimationRight;

        this.videoView = dialog.findViewById(R.id.videoView);
        this.videoView.setDataSource(mapActivity.getResources().openRawResourceFd(R.raw.offlinemaps));
        this.videoView.setLooping(true);
        this.videoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
        this.videoView.play();

        //
        // map cards
        //
        this.mapCards = new ArrayList<>();

        // For a single-source card, secondMap and overlayName are null, so its switch stays hidden
        // and the card always shows firstMap.
        addMapCard(dialog.findViewById(R.id.map_osm),
                App.prefs.osmSource,
                null,
                null);

        // In a paired card the switch checked shows the first source, here the hillshade one, and
        // unchecked shows the second, plain source.
        addMapCard(dialog.findViewById(R.id.map_hikemaps),
                App.prefs.hikeBikeHillshadeSource,
                App.prefs.hikeBikeSource,
                App.resources.getString(R.string.shades));

        addMapCard(dialog.findViewById(R.id.map_googlemaps),
                App.prefs.googleSource,
                null,
                null);

        addMapCard(dialog.findViewById(R.id.map_bingmaps),
                App.prefs.bingSource,
                null,
                null);

        addMapCard(dialog.findViewById(R.id.map_googlehybrid),
                App.prefs.googleHybridSource,
                App.prefs.googleSatelliteSource,
                App.resources.getString(R.string.labels));

        addMapCard(dialog.findViewById(R.id.map_binghybrid),
                App.prefs.bingHybridSource,
                App.prefs.bingSatelliteSource,
                App.resources.getString(R.string.labels));

        addMapCard(dialog.findViewById(R.id.map_toner),
                App.prefs.tonerSource,
                null,
                null);

        addMapCard(dialog.findViewById(R.id.map_watercolor),
                App.prefs.waterColorSource,
                null,
                null);

        View downloadHolder = dialog.findViewById(R.id.map_download);
        downloadHolder.setOnClickListener(new MapMenuListener(activity, 6));

        App.prefs.addObserver(this.observer);
        this.observer.update(null, null);

        //
        // theme cards
        //
        this.themeCards = new ArrayList<>();

        addThemeCard(dialog.findViewById(R.id.themeDefault),
                App.prefs.defaultTheme);

        addThemeCard(dialog.findViewById(R.id.themeOsmaRender),
                App.prefs.osmaRenderTheme);

        addThemeCard(dialog.findViewById(R.id.themeOsmaGray),
                App.prefs.grayTheme);

        addThemeCard(dialog.findViewById(R.id.themeNewtron),
                App.prefs.newtronTheme);

        addThemeCard(dialog.findViewById(R.id.themeTronRender),
                App.prefs.tronRenderTheme);

        dialog.setOnDismissListener(new VideoStopOnDismiss(this, activity));

        dialog.show();
    }

    /**
     * Adds the card to mapCards, wires its switch, tap and long-press listeners, and renders it
     * once through updateMapCard so it is correct before any source notifies. Only firstMap gets a
     * MapCardObserver, so a change reported by secondMap alone does not refresh the card.
     */
    public final void addMapCard(ViewGroup holder,
                           MapSource firstMap,
                           MapSource secondMap,
                           String overlayName)
    {
        Log.d("MapLayerDialog", "initMapCard");

        mapCards.add(holder);
        holder.setVisibility(View.VISIBLE);

        firstMap.addObserver(new MapCardObserver(this, holder, firstMap, secondMap));

        TextView offlineMapInfo = holder.findViewById(R.id.offlineMapInfo);
        // The offline hint appears only for a first source that has a file set.
        offlineMapInfo.setVisibility(firstMap.file != null ? View.VISIBLE : View.GONE);

        Switch switchButton = holder.findViewById(R.id.switchButton);
        switchButton.setVisibility(secondMap != null ? View.VISIBLE : View.GONE);
        // The switch starts checked unless the second source is the one currently shown; with no
        // second source the switch is hidden and its state is ignored by updateMapCard and
        // selectMapCard.
        switchButton.setChecked(App.prefs.currentSource != secondMap);
        switchButton.setOnCheckedChangeListener(new LayerToggleListener(this,
                holder,
                firstMap,
                secondMap));
        switchButton.setText(overlayName);

        // The card counts as selected if either of its sources is the current one, so a paired
        // card stays selected whichever side is shown.
        boolean itemSelected = firstMap == App.prefs.currentSource
                ||
                secondMap == App.prefs.currentSource;

        holder.setSelected(itemSelected);

        holder.setOnClickListener(new MapSourceClickListener(this,
                firstMap,
                holder,
                secondMap));

        holder.setOnLongClickListener(new OfflineMapInfoListener(this,
                switchButton,
                firstMap,
                secondMap));

        updateMapCard(holder, firstMap, secondMap);
    }

    /**
     * Adds the card to themeCards and marks it selected only when info is the same object as
     * App.prefs.selectedTheme; identity, not name, is compared.
     */
    public final void addThemeCard(ViewGroup holder, SourceInfo info)
    {
        this.themeCards.add(holder);

        holder.setVisibility(View.VISIBLE);

        boolean itemSelected = info == App.prefs.selectedTheme;
        holder.setSelected(itemSelected);

        holder.setOnClickListener(new ThemeClickListener(this, holder, info));

        ImageView imageView = holder.findViewById(R.id.imageView);
        // info.imageId is used directly as a drawable resource id.
        imageView.setImageResource(info.imageId);
    }

    /**
     * Deselects every map card before selecting this one, so at most one card stays selected. Then
     * asks App.prefs to show the source the switch points to.
     */
    public final void selectMapCard(ViewGroup holder, MapSource first, MapSource second)
    {
        for (int i = 0; i < this.mapCards.size(); i++)
            this.mapCards.get(i).setSelected(false);

        holder.setSelected(true);

        Switch switchButton = holder.findViewById(R.id.switchButton);

        // Same rule as updateMapCard: checked, or no alternate, shows the main source; unchecked
        // shows the alternate.
        MapSource selected = switchButton.isChecked() || second == null ? first : second;
        App.prefs.showSource(selected);
    }

    // -------------------------------------------------------------------------------------------

    static final class MapCardObserver implements Observer
    {
        final MapLayerDialog layerDialog;
        final ViewGroup group;
        final MapSource source;
        final MapSource alternate;

        MapCardObserver(MapLayerDialog layerDialog, ViewGroup group, MapSource source, MapSource alternate)
        {
            this.layerDialog = layerDialog;
            this.group = group;
            this.source = source;
            this.alternate = alternate;
        }

        /**
         * Observable calls update on whichever thread triggered the notification, so this only
         * posts a CardUpdateTask to the activity's UI thread, where updateMapCard rewrites the
         * card's views. The Observable and argument passed in are ignored.
         */
        @Override
        public void update(Observable o, Object arg)
        {
            Activity activity = this.layerDialog.activity;
            activity.runOnUiThread(new CardUpdateTask(this, this.group, this.source, this.alternate));
        }
    }

    /**
     * Redraws one card from its sources: the switch decides which source supplies the image and
     * name, and the card is enabled only when every source it holds is visible. Example: with the
     * switch unchecked and both visible, the second source is shown and the card is enabled; if
     * the second is not visible, the card is disabled even when the switch points at the first.
     */
    public final void updateMapCard(ViewGroup holder, MapSource first, MapSource second)
    {
        Switch switchButton = holder.findViewById(R.id.switchButton);

        boolean showFirst = switchButton.isChecked() || second == null;
        boolean isVisible = first.isVisible() && (second == null || second.isVisible());
        holder.setEnabled(isVisible);

        MapSource selected = showFirst ? first : second;

        ImageView imageView = holder.findViewById(R.id.imageView);
        // selected.imageId is used as the drawable resource id for the card image.
        imageView.setImageResource(selected.imageId);

        TextView textView = holder.findViewById(R.id.textView);
        textView.setText(selected.getName());

        View progressBarContainer = holder.findViewById(R.id.progressBarContainer);
        ProgressBar progressBar = holder.findViewById(R.id.progressBar);
        TextView errorView = holder.findViewById(R.id.error);

        // progress and error state are always taken from the first source
        boolean updating = first.isDownloading();
        // The progress bar shows only while the first source is downloading and has no error text;
        // once an error is set the bar hides and the message shows instead.
        int progressVisibility = updating && TextUtils.isEmpty(first.error) ? View.VISIBLE : View.GONE;
        progressBarContainer.setVisibility(progressVisibility);

        // Progress is multiplied by 100 and truncated, so a progress of 0.427 sets the bar to 42.
        progressBar.setProgress((int) (first.progress * 100));
        errorView.setText(first.error);
        errorView.setVisibility(TextUtils.isEmpty(first.error) ? View.GONE : View.VISIBLE);
    }
}
