package org.zennenor.upic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FunctionalWaveformTest {

    @Test
    public void expressionReadsPhaseAtOriginFrequencyAndTimeOfTheSound() {
        FunctionalWaveform w = new FunctionalWaveform("w", "p < 0.5 ? -max(f, t) / 2 : 1");
        assertTrue(w.isOK());
        WaveformIterator it = w.iterator(null);
        it.updatePhase(0.75); // the running phase is not p, the phase at the origin
        assertEquals(-220.0, it.sample(440, 3, 0), 1e-9);
        assertEquals(-220.0, it.sampleAt(3, 440, 0), 1e-9);
    }

    @Test
    public void operatorsBindByPrecedenceAndGroupLeft() {
        assertEquals(-1.0, new FunctionalWaveform.Expression(null, "1 - 2 * 3 + 4").evalDouble(), 1e-9);
        assertEquals(5.0, new FunctionalWaveform.Expression(null, "1 + 2 * 3 - 8 / 2 ^ 2").evalDouble(), 1e-9);
        assertEquals(1.0, new FunctionalWaveform.Expression(null, "clamp(hypot(3, 4), 0, 1) && 7 % 4 == 3").evalDouble(), 1e-9);
    }

    @Test
    public void badDefinitionIsRefusedAndKeepsTheOldOne() {
        FunctionalWaveform w = new FunctionalWaveform("w", "p");
        assertFalse(w.testDefinition("nosuch(p)"));
        assertFalse(w.testDefinition("(p"));
        assertTrue(w.isOK());
        assertEquals("p", w.getDefinition());
    }
}
