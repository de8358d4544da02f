/*
 * Carries the arguments of one agent call into a new thread, then in run dispatches on the action
 * code to the matching TriggerThread_On...Action method of the agent held in
 * UEProbAgent.mstatic_Agent. The constructors chain so that each action sets only the fields it
 * needs, and unset fields stay null or 0.
 */
package cmcc.ueprob.agent;

import android.content.Context;

/**
 * Runs one public call of UEProbAgent off the caller's thread: 1 resume, 0 pause, 2 error, 3 event.
 */
class TriggerThread extends Thread {

	private final Context context;
	private final int action;
	private String appKey;
	private String channel;
	private String tag;
	private String attr;
	private String label;
	private int acc;

	TriggerThread(Context context, String appKey, String channel, int action) {
		this(context, action);
		this.appKey = appKey;
		this.channel = channel;
	}

	TriggerThread(Context context, int action) {
		this.context = context;
		this.action = action;
	}

	TriggerThread(Context context, String appKey, int action) {
		this(context, action);
		this.appKey = appKey;
	}

	TriggerThread(Context context, String appKey, String tag, String attr, String label, int acc, int action) {
		this(context, appKey, action);
		this.tag = tag;
		this.attr = attr;
		this.label = label;
		this.acc = acc;
	}

	@Override
	public void run() {
		try {
			// Read when the thread runs, not when it is built. If it is null, the call below
			// throws NullPointerException, which is caught and logged.
			UEProbAgent agent = UEProbAgent.mstatic_Agent;
			// A code other than 0 to 3 matches no branch, and the thread ends having done nothing.
			if (action == 1) {
				agent.TriggerThread_OnResumeAction(context, appKey, channel);
			} else if (action == 0) {
				agent.TriggerThread_OnPauseAction(context);
			} else if (action == 2) {
				agent.TriggerThread_OnErrorAction(context, appKey);
			} else if (action == 3) {
				agent.TriggerThread_OnEventAction(context, appKey, tag, attr, label, acc);
			}
		} catch (Exception e) {
			// Every exception stops here after being logged, so a failed action never reaches the
			// thread that started it.
			Utilities.Log_Exception("TriggerThread " + action, e);
		}
	}
}
