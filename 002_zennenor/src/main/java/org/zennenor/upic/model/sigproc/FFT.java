package org.zennenor.upic.model.sigproc;

/**
 * Fast Fourier transform (radix 2) of complex data held interleaved: re0, im0, re1, im1...
 */
public class FFT {
	int size;

	/** size: the number of complex points, a power of two */
	public FFT(int size) {
		setWindowSize(size);
	}

	public void setWindowSize(int size) {
		this.size = size;
	}

	/** Transforms the data in place; the inverse transform is scaled by 1/size. */
	public void transform(double[] data, boolean inverse) {
		int n = size;
		for (int i = 1, j = 0; i < n; i++) {
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1) j ^= bit;
			j ^= bit;
			if (i < j) {
				double t = data[2 * i]; data[2 * i] = data[2 * j]; data[2 * j] = t;
				t = data[2 * i + 1]; data[2 * i + 1] = data[2 * j + 1]; data[2 * j + 1] = t;
			}
		}
		double sign = inverse ? 1 : -1;
		for (int len = 2; len <= n; len <<= 1) {
			double ang = sign * 2 * Math.PI / len;
			double wr = Math.cos(ang), wi = Math.sin(ang);
			for (int i = 0; i < n; i += len) {
				double cr = 1, ci = 0;
				for (int k = 0; k < len / 2; k++) {
					int a = 2 * (i + k), b = 2 * (i + k + len / 2);
					double xr = data[b] * cr - data[b + 1] * ci;
					double xi = data[b] * ci + data[b + 1] * cr;
					data[b] = data[a] - xr; data[b + 1] = data[a + 1] - xi;
					data[a] += xr; data[a + 1] += xi;
					double t = cr * wr - ci * wi;
					ci = cr * wi + ci * wr;
					cr = t;
				}
			}
		}
		if (inverse)
			for (int i = 0; i < 2 * n; i++) data[i] /= n;
	}
}
