/*
 * Implements each listener callback as an empty method, so callers override only those they need.
 */
package com.renrelin.frame.asyTask;

public class OnFinishTaskListenerAdaper implements BaseTask.OnFinishTaskListener {

	@Override
	public void success(Object data) {

	}

	@Override
	public void fail(BaseTask.RemoteTaskException exception) {

	}

	@Override
	public void update(int value) {

	}

}
