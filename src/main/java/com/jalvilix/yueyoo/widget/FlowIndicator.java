/*
 * Contract for a ViewFlow indicator that receives view switches and scroll offsets.
 */
package com.jalvilix.yueyoo.widget;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);
}
