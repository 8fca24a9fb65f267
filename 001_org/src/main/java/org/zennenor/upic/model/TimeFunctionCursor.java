package org.zennenor.upic.model;

/**
 * A way to iterate over a TimeFunction. This one uses a linear search
 * instead of a binary search.
 */
public final class TimeFunctionCursor {
	 private int index;
	 private final TimeFunction function;
	 public TimeFunctionCursor(TimeFunction function) {
	   this.function = function;
	   index = 0;
	}
	public final boolean hasNext() {
		if (index < function.points.size()) return true;
		else return false;
	}
	public final TimePoint next() {
	  TimePoint p = null;
	  if (hasNext()) {
	    p = (TimePoint) function.points.get(index);
	    ++index;
	  }
	  return p;
	}
	
	/**
	 * The index only advances, so d must not decrease between calls.
	 */
	public final double valueAt(double d) {
		// contract is that we always use a monotonically increasing second parameter
		while (hasNext() && ((TimePoint) function.points.get(index)).time <= d) ++index; 
	
		// here index points to the first point after d
			if (hasNext() && index > 0) {
				TimePoint p0 = ((TimePoint) function.points.get(index - 1));
				TimePoint p1 = ((TimePoint) function.points.get(index));
				
				// Walks back past points with the same or a later time, so the slope never divides
				// by zero.
				int i0 = 2;
				while(p0.time >= p1.time && index-i0 >= 0)
					p0 = ((TimePoint) function.points.get(index - i0--));
				// If no earlier time exists, the step's value is held.
				if (p0.time >= p1.time) return p0.value;
				
				// point not quite reached or point just reached
				double gamma = (d - p0.time) / (p1.time-p0.time);
				return p0.value * (1-gamma) + p1.value * gamma;
			}
			
		// before the first point, the first point's value
		if (hasNext()) return function.startval();
		// end of data reached
		return function.endval();
	}
	public final double nextTime(double d) {
		// Searches from a copy of the index, leaving the cursor in place.
		int i = index;
		while (i < function.points.size() && ((TimePoint) function.points.get(i)).time <= d) ++i;
		if (i < function.points.size())
			return ((TimePoint) function.points.get(i)).time;
		else
			return function.getEnd();
	}
  
}
