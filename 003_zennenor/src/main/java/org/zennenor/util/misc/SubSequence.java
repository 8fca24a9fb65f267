package org.zennenor.util.misc;

/**
 * A part of a character sequence, read in place.
 */
public final class SubSequence implements CharSequence {
	private final CharSequence sequence;
	private final int start;
	private final int end;

	public SubSequence(CharSequence sequence, int start, int end) {
		this.sequence = sequence;
		this.start = start;
		this.end = end;
	}

	public int length() {
		return end - start;
	}

	public char charAt(int index) {
		return sequence.charAt(start + index);
	}

	public CharSequence subSequence(int from, int to) {
		return new SubSequence(sequence, start + from, start + to);
	}

	public String toString() {
		return sequence.subSequence(start, end).toString();
	}
}
