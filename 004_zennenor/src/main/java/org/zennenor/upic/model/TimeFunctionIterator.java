/*
 * Walks a TimeFunction's point list with a forward-only cursor. next hands out points in order.
 * valueAt interpolates between the points around a time and advances the same index, so its times
 * must not decrease. nextTimeAfter looks ahead without moving the index.
 */
package org.zennenor.upic.model;

public final class TimeFunctionIterator {

	private int index;

	private final TimeFunction function;

	public TimeFunctionIterator(TimeFunction function) {
		index = 0;
		this.function = function;
	}

	public final boolean hasNext() {
		return (index < function.points.size());
	}

	public final TimePoint next() {
		TimePoint point = null;

		if (hasNext()) {
			point = (TimePoint) function.points.get(index);
			index++;
		}

		return point;
	}

	public final double valueAt(double time) {
		while (hasNext()
				&& ((TimePoint) function.points.get(index)).time <= time)
			index++;

		// Past the last point this returns endval; before the first, the first point's value.
		if (!hasNext())
			return function.endval();
		if (index <= 0)
			return ((TimePoint) function.points.get(0)).frequency;

		TimePoint last = (TimePoint) function.points.get(index - 1);
		TimePoint next = (TimePoint) function.points.get(index);
		// With equal or out-of-order times, earlier points are tried from index - 2 back to 0. If
		// none lies before next, last's value is returned as a step.
		int i = 2;

		// walk back to the nearest earlier point that lies before the next one
		while (last.time >= next.time && index - i >= 0) {
			last = (TimePoint) function.points.get(index - i);
			i++;
		}

		if (last.time >= next.time) {
			return last.frequency;
		}
		// Points (1, 100) and (3, 300) at time 2 give t = 0.5 and value 200.
		double t = (time - last.time) / (next.time - last.time);

		return last.frequency * (1 - t) + next.frequency * t;
	}

	public final double nextTimeAfter(double time) {
		int tempIndex = index;

		while (tempIndex < function.points.size()
				&& ((TimePoint) function.points.get(tempIndex)).time <= time)
			tempIndex++;

		// Past the last point, the function's end is returned.
		if (tempIndex < function.points.size())
			return ((TimePoint) function.points.get(tempIndex)).time;
		else
			return function.getEnd();
	}

}
