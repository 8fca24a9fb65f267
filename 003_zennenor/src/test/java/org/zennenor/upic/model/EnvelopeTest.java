/*
 * Checks how an envelope shape is laid over a sound. The shape is stretched to the sound's length
 * and scaled to a peak of one. Set attack and release times hold their length in seconds while the
 * rest of the shape fills the time between them. It also checks that a listener may remove itself
 * while it is being notified.
 */
package org.zennenor.upic.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.zennenor.util.beans.DeepPropertyChangeEvent;
import org.zennenor.util.beans.DeepPropertyChangeListener;

public class EnvelopeTest {

    private static Envelope triangle() {
        Envelope e = new Envelope("triangle");
        e.addPoint(0.0, 0.0);
        e.addPoint(0.5, 2.0);
        e.addPoint(1.0, 0.0);
        return e;
    }

    @Test
    public void valueBetweenPointsIsInterpolatedOverTheSound() {
        // stretched over a 2 s sound and scaled to a peak of 1
        EnvelopeIterator it = triangle().iterator(2.0);
        // At 0.5 s of 2 s the shape is a quarter through, halfway up to 2, so 1.0, halved to 0.5.
        // At 1.75 s it is at 7/8, giving 0.5, halved to 0.25.
        assertEquals(0.5, it.valueAt(0.5), 1e-9);
        assertEquals(1.0, it.valueAt(1.0), 1e-9);
        assertEquals(0.25, it.valueAt(1.75), 1e-9);
        assertEquals(0.0, it.valueAt(2.5), 1e-9);
    }

    @Test
    public void attackAndReleaseKeepTheirTimes() {
        Envelope e = triangle();
        e.setAttackTime(0.1);
        e.setReleaseTime(0.2);
        EnvelopeIterator it = e.iterator(4.0);
        // the first third of the shape (up to 2/3) plays over 0.1 s, the last third over the last
        // 0.2 s, the middle third over the rest
        assertEquals(1.0 / 3, it.valueAt(0.05), 1e-9);
        assertEquals(1.0, it.valueAt(1.95), 1e-6);
        assertEquals(1.0 / 6, it.valueAt(3.95), 1e-9);
    }

    @Test
    public void aListenerThatRemovesItselfWhenNotifiedIsNotNotifiedAgain() {
        final Envelope e = triangle();
        // An array so the anonymous listener can count into it; inside the listener, this is the
        // listener itself, which is what gets removed.
        final int[] calls = { 0 };
        e.addDeepPropertyChangeListener(new DeepPropertyChangeListener() {
            public void deepPropertyChanged(DeepPropertyChangeEvent event) {
                calls[0]++;
                e.removeDeepPropertyChangeListener(this);
            }
        });
        e.fireDeepPropertyChange(new DeepPropertyChangeEvent(e, "attackTime", null, null, new javax.swing.tree.TreePath("attackTime")));
        e.fireDeepPropertyChange(new DeepPropertyChangeEvent(e, "attackTime", null, null, new javax.swing.tree.TreePath("attackTime")));
        // Two fires but one call: the second fire no longer reaches the removed listener.
        assertEquals(1, calls[0]);
    }
}
