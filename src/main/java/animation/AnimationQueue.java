/*
 * Runs dismiss listeners one at a time. When the current listener reports finishing, the next
 * pending one is polled and its onDismissed is called. A listener that finishes while not current
 * is just removed from the pending queue.
 */
package animation;

import java.util.ArrayDeque;
import java.util.Queue;

public class AnimationQueue {
    public static AnimationQueue instance = null;
    public DismissListener current = null;
    public Queue<DismissListener> pending = new ArrayDeque<>();

    public void onAnimationFinished(DismissListener dismissListener) {
        if (dismissListener == this.current) {
            this.current = null;
            startNext();
        } else {
            this.pending.remove(dismissListener);
        }
    }

    public final void startNext() {
        this.current = this.pending.poll();
        if (this.current != null) {
            this.current.onDismissed();
        }
    }
}
