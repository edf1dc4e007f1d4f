/*
 * Implements an action mode on top of an ActionBarContextView. Title, subtitle and custom view
 * calls go straight to that view, while menu events from the owned MenuBuilder are routed through
 * this class to the supplied Callback. The callback is destroyed at most once, through finish.
 */
package j;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

public class ActionModeImpl extends ActionMode implements MenuBuilder.Callback {

	public Callback callback;
	public Context context;
	public boolean finished;
	public WeakReference<View> customView;
	public MenuBuilder menu;

	public ActionBarContextView contextView;

	/**
	 * The menu is built from the context view's context and shows items in the bar when there is
	 * room. Registering this object as the menu callback is what makes item clicks reach
	 * onActionItemClicked.
	 */
	public ActionModeImpl(Context actionBarContext, ActionBarContextView actionBarContextView, Callback callback, boolean isFocusable) {
		context = actionBarContext;
		contextView = actionBarContextView;
		this.callback = callback;
		MenuBuilder menu = new MenuBuilder(actionBarContextView.getContext());
		menu.setDefaultShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		this.menu = menu;
		menu.setCallback(this);
	}

	@Override
	public void finish() {
		// The finished guard makes repeated finish calls harmless, so onDestroyActionMode runs
		// only once.
		if (finished)
			return;
		finished = true;
		contextView.sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		this.callback.onDestroyActionMode(this);
	}

	@Override
	public View getCustomView() {
		// The view is held weakly, so this returns null once the view has been collected, as well
		// as when none was set.
		return customView != null ? customView.get() : null;
	}

	@Override
	public Menu getMenu() {
		return menu;
	}

	@Override
	public MenuInflater getMenuInflater() {
		// A new inflater is created on each call, using the context view's context.
		return new SupportMenuInflater(contextView.getContext());
	}

	@Override
	public CharSequence getSubtitle() {
		return contextView.getSubtitle();
	}

	@Override
	public CharSequence getTitle() {
		return contextView.getTitle();
	}

	@Override
	public void invalidate() {
		callback.onPrepareActionMode(this, menu);
	}

	@Override
	public boolean isTitleOptional() {
		return contextView.isTitleOptional();
	}

	@Override
	public void setCustomView(View view) {
		contextView.setCustomView(view);
		// Passing null clears both the view on the bar and the stored reference.
		customView = view != null ? new WeakReference<View>(view) : null;
	}

	@Override
	public void setSubtitle(int resId) {
		// The resource is resolved with the action bar context given to the constructor, not with
		// the context view's own context.
		contextView.setSubtitle(context.getString(resId));
	}

	@Override
	public void setSubtitle(CharSequence subtitle) {
		contextView.setSubtitle(subtitle);
	}

	@Override
	public void setTitle(int resId) {
		contextView.setTitle(context.getString(resId));
	}

	@Override
	public void setTitle(CharSequence title) {
		contextView.setTitle(title);
	}

	@Override
	public void setTitleOptionalHint(boolean titleOptional) {
		contextView.setTitleOptional(titleOptional);
		super.setTitleOptionalHint(titleOptional);
	}

	@Override
	public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
		return callback.onActionItemClicked(this, item);
	}

	@Override
	public void onMenuModeChange(MenuBuilder menu) {
		// The menu is prepared again through the callback before the overflow menu is shown, so it
		// shows up-to-date items.
		invalidate();
		contextView.showOverflowMenu();
	}
}
