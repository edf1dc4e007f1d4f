/*
 * Finishes text-to-speech setup for the target service once the engine reports its init status. It
 * picks a locale (the device default, then US, then the engine's first available language) and
 * records it in LocaleContext. It then sets that locale on the engine and hands the engine to the
 * service's navigation controller, unless the engine reports missing data or an unsupported
 * language. Failures are shown as toasts rather than thrown.
 */
package app.dialogs;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;
import java.util.Objects;

import app.text.MessageBuilder;

import org.oscim.app.TargetService;
import app.map.storage.LocaleContext;

/**
 * Initializes text-to-speech for the target service.
 */
public final class TtsInitListener implements TextToSpeech.OnInitListener {
    
    public final TargetService service;

    public TtsInitListener(TargetService service) {
        this.service = service;
    }
    
    @Override
    public final void onInit(int status) {
        TargetService targetService = service;

        Objects.requireNonNull(targetService);
        try {
            if (status == TextToSpeech.SUCCESS) {
                
                // Set locale
                Locale locale = Locale.getDefault();
                int available;
                // LANG_COUNTRY_VAR_AVAILABLE is not among the accepted results, so a locale
                // matched down to its variant still moves on to US.
                available = targetService.speech.isLanguageAvailable(locale);
                // Only LANG_AVAILABLE and LANG_COUNTRY_AVAILABLE are accepted.
                if (available == TextToSpeech.LANG_AVAILABLE || TextToSpeech.LANG_COUNTRY_AVAILABLE == available) {
                    Log.d("TargetService", "tts default locale available: " + locale);
                } else {
                    // switch to US locale
                    locale = Locale.US;
                    available =  targetService.speech.isLanguageAvailable(locale);
                    // If US is refused too, the first entry of getAvailableLanguages is taken. An
                    // empty set makes next throw NoSuchElementException, which the catch below
                    // turns into a toast.
                    if (available == TextToSpeech.LANG_AVAILABLE || TextToSpeech.LANG_COUNTRY_AVAILABLE == available) {
                        Log.d("TargetService", "tts switch to US locale: " + locale);
                    } else {
                        // switch to available locale 
                        locale = (Locale) targetService.speech.getAvailableLanguages()
                            .iterator().next(); 
                        Log.d("TargetService", "tts switch to first available locale: " 
                            + locale);
                    }
                }
                
                // initialize LocaleContext with the chosen locale
                LocaleContext.locale = locale;
                LocaleContext.context = targetService;
                
                // setLanguage runs after LocaleContext already holds the chosen locale, which
                // stays set even if the result below is an error.
                int result = targetService.speech.setLanguage(locale);
                if (TextToSpeech.LANG_MISSING_DATA == result) {
                    Log.e("TargetService", "tts init: missing data");
                    targetService.showToast("speech: missing language data");
                } else if (TextToSpeech.LANG_NOT_SUPPORTED == result) {
                    Log.e("TargetService", "tts init: lang not supported");
                    targetService.showToast("speech: language not supported");
                } else {
                    Log.d("TargetService", "tts init successful");
                    // The navigation controller receives the engine only here; on every error path
                    // it gets none.
                    targetService.target.setTextToSpeech(targetService.speech);
                }
            } else {
                Log.e("TargetService", "tts: could not init");
                targetService.showToast("speech: could not init");
            }
        }
        catch (Exception e) {
            // Any exception ends the setup and is shown as a toast with its message after the
            // prefix.
            targetService.showToast(MessageBuilder.start("init tts: ").append(
                                    e.getMessage()).toString());
        }
    }
}
