/*
 * Callback that receives the progress of one block, identified by its index.
 */
package com.jalvilix.yueyoo.qiniu;

public interface BlockProgressNotifier {
	public void notify(int blockIndex, BlockProgress progress);
}
