package animation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the tutorial-overlay library's showcase view: a full-window overlay with a
 * title, a content text and a dismiss text over the activity. A tap removes it and tells the
 * detached listener.
 */
public class ShowcaseView extends LinearLayout {
    public final Activity activity;
    public final TextView title;
    public final TextView content;
    public final TextView dismiss;
    public View target;
    public ShowcaseListener detachedListener;

    public ShowcaseView(Activity activity) {
        super(activity);
        this.activity = activity;
        setOrientation(VERTICAL);
        title = addText();
        content = addText();
        dismiss = addText();
        setConfig(new ShowcaseConfig());
        // Any tap on the overlay dismisses it in this stub, while the library by default dismisses
        // only through the dismiss text.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    private TextView addText() {
        TextView view = new TextView(getContext());
        addView(view);
        return view;
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setContentText(String text) {
        content.setText(text);
    }

    public void setDismissText(String text) {
        dismiss.setText(text);
    }

    /**
     * The target is only stored; the library's view draws a highlighted cutout around it, which
     * this stub never does.
     */
    public void setTarget(View target) {
        this.target = target;
    }

    public void setConfig(ShowcaseConfig config) {
        setBackgroundColor(config.maskColor);
        title.setTextColor(config.contentTextColor);
        content.setTextColor(config.contentTextColor);
        dismiss.setTextColor(config.contentTextColor);
    }

    public void setDetachedListener(ShowcaseListener listener) {
        this.detachedListener = listener;
    }

    public void show() {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null)
            parent.removeView(this);
        if (detachedListener != null)
            detachedListener.onDismissed();
    }
}
