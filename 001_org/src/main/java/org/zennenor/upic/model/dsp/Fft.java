package org.zennenor.upic.model.dsp;

/**
 * An in-place fast Fourier transform of interleaved complex data (real part at
 * even indices, imaginary part at the odd ones). The size, a power of two, is the
 * number of complex values.
 */
public final class Fft {
	private int size;

	public Fft(int size) {
		resize(size);
	}

	public final void resize(int size) {
		this.size = size;
	}

	/**
	 * Transforms the first 2*size doubles of data; the inverse transform is not
	 * scaled.
	 */
	public final void transform(double[] data, boolean inverse) {
		int n = size;
		// Bit-reversal permutation.
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j |= bit;
			if (i < j) {
				double re = data[2 * i], im = data[2 * i + 1];
				data[2 * i] = data[2 * j];
				data[2 * i + 1] = data[2 * j + 1];
				data[2 * j] = re;
				data[2 * j + 1] = im;
			}
		}
		// Butterflies of doubling span.
		for (int len = 2; len <= n; len <<= 1) {
			double angle = (inverse ? 2 : -2) * Math.PI / len;
			double wRe = Math.cos(angle), wIm = Math.sin(angle);
			for (int i = 0; i < n; i += len) {
				double uRe = 1, uIm = 0;
				for (int k = 0; k < len / 2; k++) {
					int a = 2 * (i + k), b = 2 * (i + k + len / 2);
					double pRe = data[b] * uRe - data[b + 1] * uIm;
					double pIm = data[b] * uIm + data[b + 1] * uRe;
					data[b] = data[a] - pRe;
					data[b + 1] = data[a + 1] - pIm;
					data[a] += pRe;
					data[a + 1] += pIm;
					double t = uRe * wRe - uIm * wIm;
					uIm = uRe * wIm + uIm * wRe;
					uRe = t;
				}
			}
		}
	}
}
