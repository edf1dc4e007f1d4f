package app.navigation;

import android.speech.tts.TextToSpeech;

import java.util.Observable;

import trackthisout_tracky.com.R;

import app.map.storage.LocaleContext;
import app.track.Track;

public class NavigationController extends Observable {
    public TextToSpeech tts;
    public Track config;
    public TrainerSettings settings;
    public Navigator navigator;
    public Trainer panel;


    /**
     * The panel is updated only when both navigator and panel exist. Observers are notified in
     * every case, possibly with a null navigator.
     */
    public static void onNavigationUpdate(NavigationController controller, Observable obj, Object data) {
        // on callback from navigation engine
        Navigator navigator = controller.navigator;
        Trainer panel = controller.panel;
        if (null != navigator && null != panel) {
            panel.setOffTrack(navigator.offTrackMode);
            panel.setResting(navigator.isResting());
            panel.updateSpeed(navigator.getRemainingDistance());
            panel.onProgress(navigator.getRemainingTime());
        }
        controller.setChanged();
        controller.notifyObservers(navigator);
    }
    public static void onPanelUpdate(NavigationController controller, Observable obj, Object data) {
        // used to update attributes of navigator object
        Navigator navigator = controller.navigator;
        Trainer panel = controller.panel;
        if (null != navigator && null != panel) {
            navigator.lost = panel.won;
        }
        controller.setChanged();
        controller.notifyObservers(panel);
    }

    /**
     * Behind schedule means the panel has less distance remaining than the navigator.
     */
    public boolean isBehindSchedule(){
        if(panel ==null)return false;
        // This needs navigator to be non-null whenever panel is set.
        return panel.remainingDistance()<navigator.getRemainingDistance();
    }


    /** When dynamically (de)activating Text to Speech */
    public void setTextToSpeech(final TextToSpeech aTts) {
        // The engine is stored even when no navigator or panel exists yet.
        tts = aTts;
        if (navigator != null) {
            navigator.tts = aTts;
            // The start announcement is repeated on every call. With a null engine,
            // Navigator.speak() stays silent.
            navigator.speak(LocaleContext.getLocalizedString(R.string.tts_nav_start));

        }
        if (panel != null) {
            panel.tts = aTts;
            panel.speak(LocaleContext.getLocalizedString(R.string.tts_train_start));
        }
    }



}
