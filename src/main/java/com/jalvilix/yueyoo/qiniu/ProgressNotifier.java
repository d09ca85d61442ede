/*
 * Callback for overall progress, given as an integer value plus a speed string.
 */
package com.jalvilix.yueyoo.qiniu;

public interface ProgressNotifier {
	public void notify(int progress, String speed);
}
