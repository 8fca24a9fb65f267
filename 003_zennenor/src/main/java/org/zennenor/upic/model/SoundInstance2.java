package org.zennenor.upic.model;

/**
 * An instance of a pattern of the piece or of a library.
 */
public class SoundInstance2 extends AbstractSoundInstance {
    public SoundInstance2() {
    }

    public SoundInstance2(ContextProvider context, String templateName) {
        super(context, templateName);
    }
}
