/*
 * Draws a context provider through MainVisualization, with a SoundVisualization for its sounds and
 * a ScoreGrid as background, in a space where time is divided by the provider's duration so the
 * piece spans 0 to 1 horizontally. The modulator links are then drawn with a LinkVisualization
 * that callers can swap through setLinks. The scaling transform stays pushed for both the sounds
 * and the links and is popped once at the end.
 */
package org.zennenor.upic.app.view;

import java.awt.geom.AffineTransform;
import java.util.List;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.util.view.MainVisualization;
import org.zennenor.util.view.ViewVisitor;

public class ContextProviderVisualization
     extends MainVisualization {

  /**
   * Supplies the list MainVisualization iterates: the provider's sounds, or null for any other
   * model.
   */
  protected final List itemsOf(Object m) {
    if (m instanceof ContextProvider)
      return ((ContextProvider)m).getSounds();
    else return null;
  }

  private boolean showSoundAttributes = false;

  /**
   * Equal only when the superclass agrees and both the sound attribute flag and the link
   * visualizations match.
   */
  public boolean equals(Object other) {
    if (!super.equals(other))
      return false;
    ContextProviderVisualization that = (ContextProviderVisualization)other;

    if (this.showSoundAttributes != that.showSoundAttributes)
      return false;

    if (!this.linkVisualization.equals(that.linkVisualization))
      return false;

    return true;
  }

  public ContextProviderVisualization() {
    super(new SoundVisualization(), new ScoreGrid());

  }

  public void visit(ViewVisitor vv, Object m) {
    if (m == null)
      return;
    AffineTransform toNormal = new AffineTransform();
    double duration = ((ContextProvider)m).getDuration();
    // A zero or negative duration falls back to 1 so the scale stays finite; with duration 8, time
    // 4 maps to x 0.5.
    if (duration <= 0)
      duration = 1.0;
    toNormal.scale(1.0f / duration, 1.0f);
    // The returned token must go back to popTransform to restore the previous transform.
    Object toDevice = vv.pushTransform(toNormal);

    super.visit(vv, m);
    
    // Links are drawn after the sounds, in the foreground group, and only when either link display
    // is on. addData runs only when shouldVisit allowed the group.
    if (linkVisualization.isShow() || linkVisualization.isShowModulationAmplitude()) {
      if (vv.shouldVisit("foreground")) {
        ContextProvider contextProvider = (ContextProvider)m;
        for (int i = 0; i < contextProvider.getModulatorCount(); ++i) {
          Link modLink = contextProvider.getModulator(i);
          // A link the visitor declines is skipped without calling leaveNode.
          if (!vv.enterNode(modLink, false))
            continue;
          linkVisualization.visit(vv, modLink);
          vv.leaveNode(modLink);
        }
        vv.addData("foreground");
      }
    }
    vv.popTransform(toDevice);
  }

  public ScoreGrid getScoreGrid() { return (ScoreGrid)getBackground(); }

  private LinkVisualization linkVisualization = new LinkVisualization();

  public SoundVisualization getSounds() { return (SoundVisualization)getListVisualization(); }
  public LinkVisualization getLinks() { return linkVisualization; }
  public void setLinks(LinkVisualization lv) { linkVisualization = lv; }

  public boolean isShowSoundAttributes() { return showSoundAttributes; }
  public void setShowSoundAttributes(boolean v) { showSoundAttributes = v; }
}
