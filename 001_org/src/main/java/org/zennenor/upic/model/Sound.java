/*
 * Declares what a composition element must offer: name, level and tags; start, end and duration,
 * start and end values and a value range; template-relative move and resize that report through a
 * TimePointListener; oscillator creation into a caller's list; cloning; and reparenting by name.
 */
package org.zennenor.upic.model;

import java.util.List;

import org.zennenor.util.Introspectable;
import org.zennenor.util.misc.Copyable;
import org.zennenor.util.misc.Taggable;

/**
 * The Sound interface defines a sound element as used in a composition.
 */
public interface Sound extends Introspectable, Copyable, Taggable {
    String getName();
    void setName(String s);
    double getStart();
    double getEnd();
    double getDuration();
    double startval();
    double endval();
    double maxVal();
    double minVal();
    double getLevel();
    void setLevel(double l);
    void setTag(int i, String tag);
    void move(Sound template, double oldParent, double parentT, TimePointListener listener);
    boolean resize(Sound template, double factor, double tTrans, double maxTime, double duration, boolean invert, int resizeMode, TimePointListener listener);
    int makeOscillators(List oscillators, ContextProvider provider);
    Object clone();
    void reparent(String s, ContextProvider provider);
}
