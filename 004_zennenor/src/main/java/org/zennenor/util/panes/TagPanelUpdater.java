/*
 * Runnable that makes a TagPanel update its tags and refresh its view, then clears its
 * updateScheduled flag.
 */
package org.zennenor.util.panes;

final class TagPanelUpdater implements java.lang.Runnable
{
  private final TagPanel panel;

  TagPanelUpdater(TagPanel a_panel)
  {
    panel = a_panel;
  }

  public final void run()
  {
    panel.updateTags(); panel.refreshView(); panel.updateScheduled = false;
  }
}
