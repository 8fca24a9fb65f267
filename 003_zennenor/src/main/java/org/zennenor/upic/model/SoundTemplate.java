package org.zennenor.upic.model;

/**
 * A pattern: a named group of sounds that instances play anywhere in the piece.
 */
public class SoundTemplate extends DefaultContextProvider {
    public SoundTemplate() {
        this("");
    }

    public SoundTemplate(String name) {
        super(name);
    }
}
