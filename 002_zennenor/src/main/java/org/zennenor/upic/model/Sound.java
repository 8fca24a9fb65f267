package org.zennenor.upic.model;

import java.util.List;

import org.zennenor.util.Introspectable;
import org.zennenor.util.misc.Taggable;

public interface Sound extends Taggable, Introspectable {
  String getName();

  void setName(String newName);

  void setTag(int i, String t);


  double getStart();

  double getEnd();


  double getDuration();

  /** Returns the value of the pitch at start time. */
  double startval();

  /** Returns the value of the pitch at end time. */
  double endval();

  /** Max value of pitch. */
  double maxVal();

  /** Min value of pitch. */
  double minVal();

  double getLevel();

  void setLevel(double l);

  /**
   * Move sound to new predetermined position.
   */
  void move(Sound original, double dtime, double dpitch, Sound.Snapper snapper);

  public boolean resize(Sound original,
      double dx, double windowWidth, double evMinX, double winx2, boolean keepdir, int edge, Snapper snapper);

  /** Create Oscillators for a time-linear synthesis. */
  int makeOscillators(List oscList, ContextProvider ctxt);

  /** Duplicates a sound.  Be sure to reparent or refresh. */
  Object clone();

  /** Reparent the parent context. */
  void reparent(String newParent, ContextProvider ctxt);
  
	/**
	 * Edge codes for the edge argument of resize; the shown resize implementations act only on
	 * LEFT and RIGHT and leave the sound unchanged for the others.
	 */
	static public final int LEFT = 0;
	static public final int TOP = 1;
	static public final int RIGHT = 2;
	static public final int BOTTOM = 3;
	static public final int CENTER = 4;
	  
	/**
	 * Adjusts a time point in place; resize passes the new start and pitch.
	 */
	public interface Snapper {
      void snap(TimePoint p);
    }

}
