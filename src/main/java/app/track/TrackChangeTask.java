/*
 * Runnable that applies one change to a TrackManager when run: mode 0 removes the track, and any
 * other mode puts it back at the front as a restored track.
 */
package app.track;

public final class TrackChangeTask implements Runnable {
    public final int mode;
    public final TrackManager manager;
    public final Track track;

    public TrackChangeTask(TrackManager manager, Track track, int mode) {
        this.mode = mode;
        this.manager = manager;
        this.track = track;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: TrackManager.removeTrack(manager, track); break;
            default: TrackManager.addRestoredTrack(manager, track); break;
        }
    }
}
