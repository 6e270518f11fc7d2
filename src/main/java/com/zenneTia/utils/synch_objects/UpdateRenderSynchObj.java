/*
 * Passes turns between an update thread and a render thread through one flag guarded by this
 * monitor: setUpdateFinished releases waitForUpdateFinished, and setRenderingFinished releases
 * waitForRenderingFinished.
 */
package com.zenneTia.utils.synch_objects;

public class UpdateRenderSynchObj {
	private boolean mUpdateFinished;
	
	public void setUpdateFinished()
	{
		synchronized (this) {
			mUpdateFinished = true;
			this.notifyAll();
		}
	}
	
	public void setRenderingFinished()
	{
		synchronized (this) {
			mUpdateFinished = false;
			this.notifyAll();
		}
	}
	
	public void waitForRenderingFinished()
	{
		synchronized (this) {
			while (mUpdateFinished) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					// On interrupt, the flag is restored and the method returns even though the
					// awaited state may not hold.
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
	
	public void waitForUpdateFinished()
	{
		synchronized (this) {
			while (!mUpdateFinished) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}
}
