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
    public Trainer trainer;


    /**
     * The trainer is updated only when both navigator and trainer exist. Observers are notified in
     * every case, possibly with a null navigator.
     */
    public static void onNavigationUpdate(NavigationController controller, Observable obj, Object data) {
        // on callback from navigation engine
        Navigator navigator = controller.navigator;
        Trainer trainer = controller.trainer;
        if (null != navigator && null != trainer) {
            trainer.setOffTrack(navigator.offTrackMode);
            trainer.setResting(navigator.isResting());
            trainer.setUserRemainingDistance(navigator.getRemainingDistance());
            trainer.onProgress(navigator.getRemainingTime());
        }
        controller.setChanged();
        controller.notifyObservers(navigator);
    }
    public static void onTrainerUpdate(NavigationController controller, Observable obj, Object data) {
        // used to update attributes of navigator object
        Navigator navigator = controller.navigator;
        Trainer trainer = controller.trainer;
        if (null != navigator && null != trainer) {
            navigator.lost = trainer.won;
        }
        controller.setChanged();
        controller.notifyObservers(trainer);
    }

    /**
     * Behind schedule means the trainer has less distance remaining than the navigator.
     */
    public boolean isBehindSchedule(){
        if(trainer ==null)return false;
        // This needs navigator to be non-null whenever trainer is set.
        return trainer.remainingDistance()<navigator.getRemainingDistance();
    }


    /** When dynamically (de)activating Text to Speech */
    public void setTextToSpeech(final TextToSpeech aTts) {
        // The engine is stored even when no navigator or trainer exists yet.
        tts = aTts;
        if (navigator != null) {
            navigator.tts = aTts;
            // The start announcement is repeated on every call. With a null engine,
            // Navigator.speak() stays silent.
            navigator.speak(LocaleContext.getLocalizedString(R.string.tts_nav_start));

        }
        if (trainer != null) {
            trainer.tts = aTts;
            trainer.speak(LocaleContext.getLocalizedString(R.string.tts_train_start));
        }
    }



}
