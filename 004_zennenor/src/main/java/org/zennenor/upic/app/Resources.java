package org.zennenor.upic.app;

/**
 * The resources used for multi-lingual support. When a locale is not supported,
 * these strings are used as a fallback.
 */
public class Resources
        extends java.util.ListResourceBundle {

    /**
     * These keys are read through getString. A key missing both here and in the locale bundle
     * makes getString throw MissingResourceException.
     */
    private static Object[][] contents = new String[][] {
            {"Piece", "Piece"},
            {"Tools", "Tools"},
            {"Parameters", "Parameters"},
            {"Envelopes", "Envelopes"},
            {"Waveforms", "Waveforms"},
            {"File", "File"},
            {"Edit", "Edit"},
            {"View", "View"},
            {"Show Envelopes", "Show Envelopes"},
            {"Time Scale", "Time Scale"},
            {"Show", "Show"},
            {"Other...", "Other..."},
            {"Pitch Scale", "Pitch Scale"},
            {"View Inspector", "View Inspector"},
            {"Piece Inspector", "Piece Inspector"},
            {"Help", "Help"},
            {"Home Page", "Home Page"}
    };

    /**
     * Returns resources.
     */
    public Object[][] getContents () { return contents; }
}
