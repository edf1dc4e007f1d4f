/*
 * Sends every message this Android Handler receives through dispatchDefault, which subclasses
 * override, since dispatchMessage itself is final.
 */
package app.util2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class DispatchHandler extends Handler {

    public DispatchHandler() {
    }

    public DispatchHandler(Looper looper) {
        super(looper);
    }

    public DispatchHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    /**
     * 处理来自这个Handler的系统信息。 通过子类覆盖来实现具体功能。
     */
    public void dispatchDefault(Message msg) {
        // Uses the standard Handler order: the message's own callback, then the Handler.Callback,
        // then handleMessage.
        super.dispatchMessage(msg);
    }

    /**
     * 处理来自这类Handler的系统信息。
     */
    @Override
    public final void dispatchMessage(Message msg) {
        this.dispatchDefault(msg);
    }
}
