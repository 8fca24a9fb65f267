package org.zennenor.upic.model.fft;

/**
 *  A fast Fourier transform class.
 */
public final class Fft {

    // interleaved cos/sin pairs of the twiddle factors
    private double twiddles[];
    private double inverseTwiddles[];

    /**
     *  Number of complex elements to be transformed.  Equals half size of data array.
     */
    private int size;


    /**
     *  Constructor for the Fft object.
     *
     *@param  size  Number of complex values that will be transformed.
     */
    public Fft(int size) {
        // The size field starts at 0, so new Fft(0) stops at the unchanged-size check and leaves
        // both tables null.
        this.setSize(size);
    }


    /**
     *  Sets the size attribute of the Fft object and rebuilds the twiddle tables.
     *
     *@param  size  The new size value
     */
    public final void setSize(int size) {
        if (this.size == size) {
            // size unchanged, keep the existing tables
            return;
        }
        this.size = size;
        // The rejected size is still stored, so transform also returns early for it.
        if ((this.size & (this.size - 1)) != 0) {
            // we only handle array sizes that are a power of two
            return;
        }

        // Both tables hold size/2 cos/sin pairs, with angles from 0 up to just under pi. For size
        // 8 the angles are 0, pi/4, pi/2 and 3*pi/4 at indices 0, 2, 4 and 6.
        twiddles = new double[this.size];
        inverseTwiddles = new double[this.size];

        // each even index holds cos(angle), the following odd index sin(angle)
        for (int i = 0; i != this.size; i += 2) {
            double angle = Math.PI * i / this.size;
            twiddles[i] = Math.cos(angle);
            twiddles[i + 1] = Math.sin(angle);
            inverseTwiddles[i] = twiddles[i];
            // The inverse table holds the complex conjugates of the forward factors.
            inverseTwiddles[i + 1] = -twiddles[i + 1];
        }
    }


    /**
     *  Performs an in-place fast Fourier transform of interleaved complex data
     *  (real part at even index, imaginary part at the following odd index).
     *
     *@param  data     the data to transform
     *@param  inverse  not used
     */
    public final void transform(double data[], boolean inverse) {
        int i;
        int j;

        j = 0;
        // n counts doubles, two per complex element.
        int n = this.size << 1;

        if ((this.size & (this.size - 1)) != 0) {
            // we only handle array sizes that are a power of two
            return;
        }

        // This is the bit-reversal section of the routine.
        for (i = 0; i != n; i += 2) {
            // Swapping only when i > j exchanges each pair once; a second swap would undo the
            // first.
            if (i > j) {
                double a = data[j];
                data[j] = data[i];
                data[i] = a;
                a = data[j + 1];
                data[j + 1] = data[i + 1];
                data[i + 1] = a;
            }

            // Compute the reverse bit-reversed index.
            int k = size;
            // j is the element index reversed and times two, so k walks from the top bit down as a
            // reversed carry. For size 8, j runs 0, 8, 4, 12, 2, 10, 6, 14.
            while ((k & j) != 0) {
                j &= ~k;
                k >>= 1;
            }
            j |= k;
        }

        // First pass: two-point butterflies on neighbouring complex elements.
        for (i = 0; i != n; i += 4) {
            double re0 = data[i];
            double im0 = data[i + 1];
            double re1 = data[i + 2];
            double im1 = data[i + 3];
            data[i] = re0 + re1;
            data[i + 1] = im0 + im1;
            data[i + 2] = re0 - re1;
            data[i + 3] = im0 - im1;
        }

        // Second pass: four-point butterflies whose twiddle factors are 1 and i.
        for (i = 0; i != n; i += 8) {
            double re0 = data[i];
            double im0 = data[i + 1];
            double re2 = data[i + 4];
            double im2 = data[i + 5];
            data[i] = re0 + re2;
            data[i + 1] = im0 + im2;
            data[i + 4] = re0 - re2;
            data[i + 5] = im0 - im2;
            double re1 = data[i + 2];
            double im1 = data[i + 3];
            double re3 = data[i + 6];
            double im3 = data[i + 7];
            // Multiplying by i maps (re, im) to (-im, re), hence the swapped and negated terms.
            data[i + 2] = re1 - im3;
            data[i + 3] = im1 + re3;
            data[i + 6] = re1 + im3;
            data[i + 7] = im1 - re3;
        }

        // Remaining passes use the twiddle table; the step through the
        // table halves with each doubling of the butterfly span.
        int off = this.size >> 1;
        // Each pass needs an angle step of 4*pi/m, which is 4*size/m doubles into the table. For
        // size 16, off is 4 at m = 16 and 2 at m = 32.
        for (int m = 16; m <= n; m <<= 1) {
            int incr = m >> 1;
            off >>= 1;
            for (i = 0; i < n; i += m) {
                int u = 0;
                int t = i;
                // incr is half the span in doubles, so t pairs with the element incr doubles
                // further on.
                while (t != i + incr) {
                    double W_Re = twiddles[u];
                    double W_Im = twiddles[u + 1];
                    double U_Re = data[t];
                    double U_Im = data[t + 1];
                    int v = t + incr;
                    double Z_Re = data[v];
                    double Z_Im = data[v + 1];
                    // Complex product Z * W.
                    double p = (Z_Re * W_Re) - (Z_Im * W_Im);
                    double q = (Z_Re * W_Im) + (Z_Im * W_Re);

                    data[t] = U_Re + p;
                    data[t + 1] = U_Im + q;
                    data[v] = U_Re - p;
                    data[v + 1] = U_Im - q;
                    t += 2;
                    u += off;
                }
            }
        }
    }
}
