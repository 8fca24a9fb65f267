/*
 * Runnable that clears the panel's cached tags, rebuilds its tag cloud, then resets the panel's
 * refreshPending flag.
 */
package org.zennenor.util.panes;

final class TagPanelRefresher implements Runnable {
    private final TagPanel panel;

    TagPanelRefresher(TagPanel panel) {
        this.panel = panel;
    }

    public final void run() {
        this.panel.clearCachedTags();
        this.panel.refreshTagCloud();
        this.panel.refreshPending = false;
    }
}
