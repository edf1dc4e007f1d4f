/*
 * Shows a queue of showcase views one after another. addTarget builds and enqueues views, and
 * showNext removes and shows the head, passing this sequence as the view's listener. When the
 * queue is empty or the activity is finishing, the presenter is shown if the sequence is enabled.
 * In that case the shared animation queue is also told this sequence has finished, so the next
 * queued listener can start.
 */
package animation;

import android.app.Activity;
import android.view.View;

import java.util.LinkedList;
import java.util.Queue;

public class ShowcaseSequence implements DismissListener, ShowcaseListener {
    public static final AnimationQueue sharedQueue;
    public Activity activity;
    public ShowcaseConfig config;
    public ShowcaseView currentView;
    public Queue<ShowcaseView> pendingViews;
    public ShowcasePresenter presenter;
    public boolean sequenceEnabled = false;
    public int counter = 0;

    static {
        // The shared queue instance is created on first class load only if none exists, so every
        // sequence uses the same one.
        if (AnimationQueue.instance == null) {
            AnimationQueue.instance = new AnimationQueue();
        }
        sharedQueue = AnimationQueue.instance;
    }

    public ShowcaseSequence(Activity activity, String showcaseId) {
        this.activity = activity;
        pendingViews = new LinkedList<>();
        sequenceEnabled = true;
        presenter = new ShowcasePresenter(this.activity, showcaseId);
    }

    @Override
    public void onDismissed() {
        showNext();
    }

    public final void showNext() {
        if (pendingViews.size() > 0 && !activity.isFinishing()) {
            currentView = pendingViews.remove();
            // This sequence becomes the view's detached listener, and its onDismissed calls
            // showNext to move to the next view.
            currentView.setDetachedListener(this);
            currentView.show();
        } else if (sequenceEnabled) {
            presenter.show(-1);
            sharedQueue.onAnimationFinished(this);
        } else {
            sharedQueue.onAnimationFinished(this);
        }
    }

    /**
     * A null argument leaves that property unset on the new view. The config, if set, is applied
     * to each view added afterwards. Returns this for chaining.
     */
    public ShowcaseSequence addTarget(View target, String title, String content, String dismissText) {
        ShowcaseView showcaseView = new ShowcaseView(activity);
        if (title != null) {
            showcaseView.setTitleText(title);
        }
        if (dismissText != null) {
            showcaseView.setDismissText(dismissText);
        }
        if (content != null) {
            showcaseView.setContentText(content);
        }
        if (target != null) {
            showcaseView.setTarget(target);
        }
        if (config != null) {
            showcaseView.setConfig(config);
        }
        pendingViews.add(showcaseView);
        return this;
    }
}
