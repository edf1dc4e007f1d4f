package app.maplayers;

import android.util.Log;

/**
 * Polls checkDownload once a second on its own thread until it returns false, so the caller never
 * blocks.
 */
public final class DownloadWaiter implements Runnable {

	public final MapSource mapSource;
	public final long	downloadId;
	
	public DownloadWaiter(MapSource mapSource, long downloadId) {
		this.mapSource = mapSource;
		this.downloadId = downloadId;
	}
		
	@Override
	public final void run() {
		
		do {
			
			try {Thread.sleep(1000l);} catch (Exception x) {Log.e("MapSource", "cannot wait");} //wait until download complete; this is done in a thread as a polling has to be used - thus this waiting do not block 			

		} while (mapSource.checkDownload(this.downloadId));
	}
}
