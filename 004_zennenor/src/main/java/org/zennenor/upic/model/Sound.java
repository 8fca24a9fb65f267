/*
 * Defines what every sound offers: its time extent, value range and level, editing by move and
 * resize against an untouched original, conversion into voices, and renaming relative to a
 * template.
 */
package org.zennenor.upic.model;

import java.util.List;

import org.zennenor.util.Introspectable;
import org.zennenor.util.misc.Tagged;

/**
 * A sound is a function in the time domain.
 */
public interface Sound extends Introspectable, Tagged {
    java.lang.String getName();

    void setName(java.lang.String name);

    double getStart();

    double getEnd();

    double getDuration();

    double startval();

    double endval();

    double maxVal();

    double minVal();

    double getLevel();

    void setLevel(double level);

    void move(Sound original, double delta_t, double delta_f, TimePointListener tpListener);

    /**
     * In SimpleSound and SoundInstance the result is true when the edit left the sound running
     * backwards in time and it was flipped back.
     */
    boolean resize(Sound original, double delta_t, double delta_f, double cpt, double cpf, boolean conformToBorder, int boundary, TimePointListener tpListener);

    int makeOscillators(List voices, ContextProvider provider);

    Object clone();

    void reparent(String templateFullName, ContextProvider provider);
}
