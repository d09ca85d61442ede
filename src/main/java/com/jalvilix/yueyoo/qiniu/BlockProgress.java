/*
 * Holds the upload state of one block: a context string, the offset reached and the bytes still
 * left.
 */
package com.jalvilix.yueyoo.qiniu;

public class BlockProgress {
	public String context;
	public long offset;
	public long restSize;

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		b.append(" context = ").append(this.context);
		b.append(" offset = ").append(this.offset);
		b.append(" restSize = ").append(this.restSize);
		return b.toString();
	}
}
