package org.oscim.trackdetails;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.details.EditorActionListener;
import app.details.HilightsFragment;
import app.details.IndexedPage;
import app.details.PhotosFragment;
import app.details.PowerFragment;
import app.details.TrackChartsFragment;
import app.details.TrackInfoFragment;
import app.details.TrackViewModel;
import app.dialogs.ActionClickListener2;
import app.track.Track;
import app.track.TrackManager;

import trackthisout_tracky.com.R;

/**
 * Details of one track: its editable title, the tabs Info, Charts, Power, Photos and Highlights and
 * the actions sheet. The caller sets track and trackStore and starts it for a result; the actions
 * answer with ACTION_VIEW, ACTION_ASSIST or ACTION_DELETE and the track's poiId as "trackId".
 */
public class TrackDetailsActivity extends AppCompatActivity {

    /**
     * Gallery pick and camera capture both answer under this code.
     */
    public static final int REQUEST_PHOTO = 87;

    /**
     * The track shown; all tabs share it through TrackViewModel.
     */
    public static Track track;

    public static TrackManager trackStore;

    public EditText titleEdit;

    /**
     * Where the camera writes a new photo.
     */
    public Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (track == null) {
            // The process was restarted and the caller's track is gone.
            finish();
            return;
        }
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable("photoUri");
        }
        new ViewModelProvider(this).get(TrackViewModel.class).track = track;

        setContentView(R.layout.track_details);

        titleEdit = findViewById(R.id.titleEdit);
        titleEdit.setText(track.title);
        titleEdit.setOnEditorActionListener(new EditorActionListener(this));

        findViewById(R.id.actions).setOnClickListener(new ActionClickListener2(this));

        // Charts, Power and Highlights need the points of a track.
        boolean hasPoints = track.isTrack && track.getBoundingBox() != null;
        ViewPager pager = findViewById(R.id.pager);
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new Pages(getSupportFragmentManager(), hasPoints ? 5 : 2));
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(pager);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("photoUri", photoUri);
    }

    /**
     * Adds the photo picked from the gallery (the result carries its uri) or taken by the camera
     * (written to photoUri) to the track.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PHOTO || resultCode != RESULT_OK) {
            return;
        }
        Uri uri = data != null ? data.getData() : null;
        if (uri != null) {
            try {
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (SecurityException ex) {
                Log.e("TrackDetailsActivity", "no persistable permission: " + ex.getMessage());
            }
        } else {
            uri = photoUri;
        }
        if (uri != null) {
            Log.d("TrackDetailsActivity", "add photo " + uri);
            track.addImage(uri.toString());
        }
    }

    public void showMessage(String title, String msg) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * The tabs; pageCount is their number: 5 for a track with points, else Info and Photos only.
     */
    public class Pages extends IndexedPage {

        public Pages(FragmentManager manager, int pageCount) {
            super(manager, pageCount);
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            switch (tab(position)) {
                case 0:
                    return new TrackInfoFragment();
                case 1:
                    return new TrackChartsFragment();
                case 2:
                    return new PowerFragment();
                case 3:
                    return new PhotosFragment();
                default:
                    return new HilightsFragment();
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            int[] titles = {R.string.tab_info, R.string.tab_charts, R.string.tab_power,
                    R.string.tab_photos, R.string.tab_highlights};
            return getString(titles[tab(position)]);
        }

        /**
         * Maps a page to its tab; with two pages they are Info and Photos.
         */
        int tab(int position) {
            return pageCount == 5 ? position : (position == 0 ? 0 : 3);
        }
    }
}
