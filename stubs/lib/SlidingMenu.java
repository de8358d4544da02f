// Stand-in for the SlidingMenu library's SlidingMenu: a FrameLayout holding a menu (left, or right
// in RIGHT mode), an optional secondary menu (right) and the content above them. Showing a menu
// slides the content aside, leaving the behind offset of it in view; a tap on that part or a swipe
// back shows the content again. A horizontal swipe opens the menus when the touch mode allows.
package lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int LEFT_RIGHT = 2;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	/**
	 * No setter exists here, so these listeners are never called, while the library fires them
	 * through setOnOpenListener and setOnClosedListener.
	 */
	public interface OnOpenListener {
		void onOpen();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private static final int SHOWING_CONTENT = 0, SHOWING_MENU = 1, SHOWING_SECONDARY = 2;
	private static final int DURATION = 250;

	private View content;
	private View menu;
	private View secondaryMenu;
	private int mode = LEFT;
	private int behindOffset;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int showing = SHOWING_CONTENT;
	private final int touchSlop;
	private final int margin;
	private float downX, downY;
	private boolean swiping;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		margin = (int) (48 * getResources().getDisplayMetrics().density);
	}

	public void setContent(View view) {
		content = replace(content, view, false);
		bringContentToFront();
	}

	public void setMenu(View view) {
		menu = replace(menu, view, true);
		bringContentToFront();
		layoutMenus();
	}

	public void setMenu(int layoutRes) {
		setMenu(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
	}

	public void setSecondaryMenu(View view) {
		secondaryMenu = replace(secondaryMenu, view, true);
		bringContentToFront();
		layoutMenus();
	}

	public void setSecondaryMenu(int layoutRes) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
	}

	public void setMode(int mode) {
		if (mode != LEFT && mode != RIGHT && mode != LEFT_RIGHT) {
			throw new IllegalStateException("SlidingMenu mode must be LEFT, RIGHT, or LEFT_RIGHT");
		}
		this.mode = mode;
		layoutMenus();
	}

	public void setBehindOffset(int offset) {
		behindOffset = offset;
		layoutMenus();
	}

	public void setTouchModeAbove(int touchMode) {
		// Any value is accepted, while the library rejects anything other than the three touch
		// modes with an IllegalStateException.
		touchModeAbove = touchMode;
	}

	public boolean isMenuShowing() {
		return showing != SHOWING_CONTENT;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	public void showMenu() {
		show(SHOWING_MENU);
	}

	public void showSecondaryMenu() {
		show(mode == LEFT_RIGHT ? SHOWING_SECONDARY : SHOWING_MENU);
	}

	public void showContent() {
		show(SHOWING_CONTENT);
	}

	private void show(int what) {
		View shown = what == SHOWING_MENU ? menu : what == SHOWING_SECONDARY ? secondaryMenu : null;
		if (what != SHOWING_CONTENT && shown == null) {
			return;
		}
		showing = what;
		setMenuVisible(menu, shown == menu);
		setMenuVisible(secondaryMenu, shown == secondaryMenu);
		if (content == null) {
			return;
		}
		float to = 0;
		if (shown != null) {
			int slide = Math.max(0, (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) - behindOffset);
			boolean menuOnRight = shown == secondaryMenu || mode == RIGHT;
			to = menuOnRight ? -slide : slide;
		}
		content.animate().cancel();
		content.animate().translationX(to).setDuration(DURATION).start();
	}

	private static void setMenuVisible(View v, boolean visible) {
		if (v != null) {
			v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private View replace(View old, View view, boolean isMenu) {
		if (old != null) {
			removeView(old);
		}
		if (view != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			if (isMenu) {
				view.setVisibility(View.INVISIBLE);
			}
		}
		return view;
	}

	private void bringContentToFront() {
		if (content != null) {
			content.bringToFront();
		}
	}

	/** A menu fills the width less the behind offset, on its own side. */
	private void layoutMenus() {
		placeMenu(menu, mode == RIGHT);
		placeMenu(secondaryMenu, true);
	}

	private void placeMenu(View v, boolean onRight) {
		if (v == null) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
		lp.leftMargin = onRight ? behindOffset : 0;
		lp.rightMargin = onRight ? 0 : behindOffset;
		v.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// A touch on the part of the content left in view while a menu shows closes the menu.
			return isMenuShowing() && content != null && isOnContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY) && canSwipe()) {
				swiping = true;
			}
			return swiping;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return isMenuShowing() || canSwipe();
		case MotionEvent.ACTION_MOVE:
			// The content does not follow the finger during a drag and moves only on release,
			// while the library drags it along with the touch.
			return true;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			swiping = false;
			if (Math.abs(dx) <= touchSlop) {
				if (isMenuShowing()) {
					showContent();
				}
			} else if (isMenuShowing()) {
				boolean back = showing == SHOWING_SECONDARY || mode == RIGHT ? dx > 0 : dx < 0;
				if (back) {
					showContent();
				}
			} else if (dx > 0 && mode != RIGHT) {
				showMenu();
			} else if (dx < 0 && mode == RIGHT) {
				showMenu();
			} else if (dx < 0 && mode == LEFT_RIGHT) {
				showSecondaryMenu();
			}
			return true;
		default:
			swiping = false;
			return true;
		}
	}

	private boolean isOnContent(float x) {
		float left = content.getLeft() + content.getTranslationX();
		return x >= left && x < left + content.getWidth();
	}

	/** Whether a swipe may move the content: always while a menu shows, else as the touch mode says. */
	private boolean canSwipe() {
		if (isMenuShowing()) {
			return true;
		}
		if (touchModeAbove == TOUCHMODE_NONE) {
			return false;
		}
		// Either screen edge counts in every mode, while the library's margin mode only takes the
		// edge on the side of a menu.
		return touchModeAbove == TOUCHMODE_FULLSCREEN || downX < margin || downX > getWidth() - margin;
	}
}
