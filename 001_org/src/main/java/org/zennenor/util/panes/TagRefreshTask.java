package org.zennenor.util.panes;

/**
 * Refreshes the tags of a TagPanel once the pending changes are done, and lets later changes
 * schedule another refresh.
 */
final class TagRefreshTask implements Runnable {
	private final TagPanel panel;

	TagRefreshTask(TagPanel panel) {
		this.panel = panel;
	}

	public final void run() {
		panel.refreshPending = false;
		panel.invalidateTags();
		panel.refreshTags();
	}
}
