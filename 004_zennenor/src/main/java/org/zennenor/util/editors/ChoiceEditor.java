/*
 * Property editor for a value that is an index into a list of tag words, shown in a combo box.
 * setOptions supplies the tags. setValue accepts an Integer, a tag name or a numeric string and
 * stores the index; getAsText turns the index back into its tag. The combo box is built on first
 * request with labels from a resource bundle when one is available. Its selection and the index
 * are kept in step in both directions, and only user selection changes fire a property change.
 */
package org.zennenor.util.editors;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.JComboBox;

import org.zennenor.util.BaseEditor;
import org.zennenor.util.ClassCache;

public class ChoiceEditor extends BaseEditor implements ActionListener {

    private JComboBox comboBox;

    /**
     * Returns the internal tags array itself, not a copy.
     */
    public String[] getTags() {
        return tags;
    }

    private String[] tags;
    private String[] localizedTags;
    /**
     * Null until setValue is first called; getAsText, getCustomEditor and actionPerformed unbox
     * it, so setValue must come first.
     */
    private Integer index;

    /**
     * Tags are split on whitespace, so "left center right" gives three tags. A blank string leaves
     * the previous tags in place but still clears the localized labels.
     */
    public final void setOptions(final String s) {
        if (s == null) {
            return;
        }
        final StringTokenizer stringTokenizer = new StringTokenizer(s);
        final List<String> list = new ArrayList<String>();
        while (stringTokenizer.hasMoreTokens()) {
            list.add(stringTokenizer.nextToken());
        }
        if (list.size() > 0) {
            this.tags = list.toArray(new String[0]);
        }
        // Clearing the labels makes the next getCustomEditor look them up again for the new tags.
        this.localizedTags = null;
    }

    public Component getCustomEditor() {
        if (this.comboBox == null) {
            if (this.localizedTags == null) {
                final ResourceBundle bundle;
                // When a bundle is found, each tag is looked up as a key to get its label;
                // otherwise the raw tags are shown.
                if ((bundle = ClassCache.getResourceBundle((Class)null)) != null) {
                    this.localizedTags = new String[this.tags.length];
                    for (int i = 0; i < this.tags.length; ++i) {
                        this.localizedTags[i] = bundle.getString(this.tags[i]);
                    }
                }
                else {
                    this.localizedTags = this.tags;
                }
            }
            this.comboBox = new JComboBox(this.localizedTags);
            // An index outside the combo's items shows no selection (-1) rather than failing.
            this.comboBox.setSelectedIndex(this.index >= 0 && this.index < this.comboBox.getItemCount() ? this.index : -1);
            this.comboBox.addActionListener(this);
        }
        return this.comboBox;
    }

    public boolean supportsCustomEditor() {
        return true;
    }

    /**
     * After disposal, the next getCustomEditor builds a new combo box that reflects the current
     * tags and index.
     */
    public final void disposeEditor() {
        if (this.comboBox != null) {
            this.comboBox.removeActionListener(this);
            this.comboBox = null;
        }
    }

    public String getAsText() {
        int selected;
        // With tags {left, center, right}, index 1 gives "center"; index 5 has no tag and gives
        // "5".
        if ((selected = this.index) >= 0 && selected < this.tags.length) {
            return this.tags[selected];
        }
        return this.index.toString();
    }

    public Object getValue() {
        return this.index;
    }

    /**
     * With tags {left, center, right}: "right" becomes 2; "7" matches no tag and parses to 7;
     * "foo" prints a warning and becomes 0.
     */
    public void setValue(Object o) {
        if (!(o instanceof Integer)) {
            final String s = o.toString();
            int i;
            for (i = 0; i < this.tags.length && !this.tags[i].equals(s); ++i) {}
            if (i < this.tags.length) {
                o = new Integer(i);
            }
            else {
                try {
                    o = Integer.valueOf(s);
                }
                catch (NumberFormatException ex) {
                    System.err.println(MessageFormat.format("Warning: value \"{0}\" could not be interpreted as an enumerated value for class {1}.", s, getClass().getName()));
                    o = new Integer(0);
                }
            }
        }
        this.index = (Integer)o;
        if (this.comboBox != null) {
            // The listener is detached while the selection is set from code, so actionPerformed
            // does not report this value back as a user change.
            this.comboBox.removeActionListener(this);
            this.comboBox.setSelectedIndex(this.index >= 0 && this.index < this.comboBox.getItemCount() ? this.index : -1);
            this.comboBox.addActionListener(this);
        }
    }

    public void actionPerformed(ActionEvent e) {
        // Fires only when the combo selection differs from the stored index, so re-selecting the
        // same item does nothing.
        if (this.comboBox != null && this.index != this.comboBox.getSelectedIndex()) {
            this.index = new Integer(this.comboBox.getSelectedIndex());
            this.firePropertyChange();
        }
    }
}
