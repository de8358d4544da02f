/*
 * A lazily created singleton holding an ordered list of activities. addActivity ignores a screen
 * that is already listed, and exit() finishes each listed screen that is not already finishing,
 * then empties the list so the next chain starts fresh.
 */
package com.chinamobile.storealliance;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens of one order-and-pay chain (create order, confirm, pay). The pay result
 * screens call exit() to close the whole chain at once.
 */
public class OrderPayProcess {
	private static OrderPayProcess instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private OrderPayProcess() {
	}

	/**
	 * synchronized so two threads asking at the same moment cannot create two instances.
	 */
	public static synchronized OrderPayProcess getInstance() {
		if (instance == null) {
			instance = new OrderPayProcess();
		}
		return instance;
	}

	/** Registers a screen of the running chain. */
	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/** Finishes every registered screen that is still open and forgets them all. */
	public void exit() {
		for (Activity activity : activities) {
			// Screens already finishing are skipped so finish() is not called a second time on one
			// that is closing itself.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
