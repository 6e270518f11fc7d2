/*
 * Listener that OFTaskManager calls when a task ends, with success or with any other status.
 */
package com.fensatec.openfeint_lib;

public interface OFTaskCallBack {
	public void OFTaskSuccess(OFTask.OFTaskInfo task);
	public void OFTaskFailure(OFTask.OFTaskInfo task);
}
