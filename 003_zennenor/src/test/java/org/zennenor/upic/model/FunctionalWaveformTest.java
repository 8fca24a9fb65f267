/*
 * Exercises a waveform defined by a text formula. It checks which variables the formula reads
 * while sampling and how its operators bind. It checks that a definition which does not parse is
 * refused and the old one kept. It checks how parse errors reach the active window's status bar.
 * The last test renders a piece whose formula calls an unknown function, expects silence, and
 * counts the "Error in" messages, which stop after a closing notice.
 */
package org.zennenor.upic.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;
import org.zennenor.util.EditorContext;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.Preferences;
import org.zennenor.util.StatusListener;

public class FunctionalWaveformTest {

    @Test
    public void expressionReadsPhaseAtOriginFrequencyAndTimeOfTheSound() {
        FunctionalWaveform w = new FunctionalWaveform("w", "p < 0.5 ? -max(f, t) / 2 : 1");
        assertTrue(w.isOK());
        WaveformIterator it = w.iterator(null);
        it.updatePhase(0.75); // the running phase is not p, the phase at the origin
        // max gives 440 whichever argument is the frequency, so the first branch yields -440 / 2 =
        // -220. Taking that branch shows p was read below 0.5.
        assertEquals(-220.0, it.sample(440, 3, 0), 1e-9);
        assertEquals(-220.0, it.sampleAt(3, 440, 0), 1e-9);
    }

    @Test
    public void operatorsBindByPrecedenceAndGroupLeft() {
        // Grouping left gives 1 - 6 + 4 = -1; grouping right would give 1 - 10 = -9.
        assertEquals(-1.0, new FunctionalWaveform.Expression(null, "1 - 2 * 3 + 4").evalDouble(), 1e-9);
        // ^ binds tighter than /, so 8 / 4 = 2 and 1 + 6 - 2 = 5; reading (8 / 2) ^ 2 would give 1
        // + 6 - 16 = -9.
        assertEquals(5.0, new FunctionalWaveform.Expression(null, "1 + 2 * 3 - 8 / 2 ^ 2").evalDouble(), 1e-9);
        // hypot(3, 4) is 5, clamped to 1; 7 % 4 == 3 is true, so the && gives 1.
        assertEquals(1.0, new FunctionalWaveform.Expression(null, "clamp(hypot(3, 4), 0, 1) && 7 % 4 == 3").evalDouble(), 1e-9);
    }

    @Test
    public void badDefinitionIsRefusedAndKeepsTheOldOne() {
        FunctionalWaveform w = new FunctionalWaveform("w", "p");
        // An unknown function and an unclosed parenthesis are both refused.
        assertFalse(w.testDefinition("nosuch(p)"));
        assertFalse(w.testDefinition("(p"));
        assertTrue(w.isOK());
        assertEquals("p", w.getDefinition());
    }

    @Test
    public void formulaThatDoesNotParseIsReportedAFewTimesAndSilent() throws Exception {
        // A context with fresh preferences is made here whatever exists already; the window then
        // set as its active window gets the error reports, which its status listener collects.
        new ObfuscatedContext().setPreferences(new Preferences());
        final List shown = new ArrayList();
        EditorContext window = new EditorContext(new Piece());
        window.addStatusListener(new StatusListener() {
            public void statusChanged(int level, String message) {
                if (message.startsWith("Error in"))
                    shown.add(message);
            }
        });
        ObfuscatedContext.getInstance().setActiveWindow(window);
        // the canonical form of the view's help, with pi() that does not exist, in a second of a sound
        Piece piece = new Piece();
        piece.setWaveforms(new ArrayList(Collections.singletonList(new FunctionalWaveform("formula", "sin(2*pi()*(f*t+p+m))"))));
        SimpleSound s = new SimpleSound();
        s.setWaveform("formula");
        s.addPoint(0, 440);
        s.addPoint(1, 440);
        piece.addSound(s);
        AudioRenderer renderer = new AudioRenderer(piece, null, 2, -1, -1, null);
        renderer.precompute();
        renderer.render();
        byte[] out = renderer.getOutput();
        // Every byte is zero: the formula that fails renders as silence.
        for (int i = 0; i < out.length; i++)
            assertEquals(0, out[i]);
        assertTrue(shown.size() >= 1 && shown.size() <= 3);
        // a text of twelve faults shows ten, then that later ones are not shown
        shown.clear();
        // Built on the event dispatch thread and waited for, so the checks below run only after it
        // has finished.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new FunctionalWaveform("faults", "a()+b()+c()+d()+e()+g()+h()+i()+j()+k()+l()+n()").isOK();
            }
        });
        // Ten error messages, then the closing notice at index 10.
        assertEquals(11, shown.size());
        assertTrue(((String) shown.get(10)).endsWith("subsequent errors will not be displayed."));
    }
}
