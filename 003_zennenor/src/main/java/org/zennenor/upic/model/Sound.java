package org.zennenor.upic.model;

import java.util.List;

import org.zennenor.util.Introspectable;
import org.zennenor.util.misc.TaggedItem;

/**
 * A sound object of a piece or pattern: a drawn line ({@link SimpleSound}) or an instance of a
 * pattern ({@link AbstractSoundInstance}).
 */
public interface Sound extends TaggedItem, Introspectable {
    String getName();

    void setName(String name);

    double getStart();

    double getEnd();

    double getDuration();

    /** Pitch at the start. */
    double startval();

    /** Pitch at the end. */
    double endval();

    double minVal();

    double maxVal();

    double getLevel();

    void setLevel(double level);

    /**
     * Places this sound at original moved by dtime seconds and dpitch units of the linear pitch
     * axis; the visitor, if any, may snap each moved point.
     */
    void move(Sound original, double dtime, double dpitch, TimePointVisitor snapper);

    /** Adds the oscillators rendering this sound in the given context. */
    void makeOscillators(List oscillators, ContextProvider context);

    Object clone();

    /** Prefixes the names this sound refers to, for use in the given piece. */
    void reparent(String prefix, Piece piece);
}
