/*
 * Selection of sounds that adds sound rules to the generic bean selection. Sounds hidden by the
 * active visualization cannot be selected, and removing sounds first cleans up their links. On
 * copy, createPasteData records the links gathered for the copied sounds and the visible time
 * range in a header. On paste, paste renames the sounds and rewrites those links,
 * createPasteContext works out the offset, and onPasteItem moves each sound by it. dragOffset and
 * moving keep state between these calls, and onClear resets the offset.
 */
package org.zennenor.upic.app;


import java.awt.geom.AffineTransform;
import org.zennenor.util.ClipboardHeader;
import org.zennenor.util.Introspectable;
import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Playback;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.BeanSelectionTransferable;
import org.zennenor.util.WorkspaceController;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.BeanSelection;
import org.zennenor.util.view.ModelView;

public final class SoundSelection extends BeanSelection {

    public SoundSelection(LevelConverter document, String name) {
        super(document, name);
    }

    /**
     * A sound is rejected when the active view's visualization is a ContextProviderVisualization
     * that reports it hidden; with no active view or another kind of visualization, only the base
     * rules apply.
     */
    public final boolean isSelectable(Object item) {
        if (!super.isSelectable(item)) {
            return false;
        }
        if (item instanceof Sound && document.getActiveView() != null && document.getActiveView().getVisualization() instanceof ContextProviderVisualization) {
            ContextProviderVisualization viz = (ContextProviderVisualization) document.getActiveView().getVisualization();
            if (!viz.isVisible((Sound) item)) {
                return false;
            }

        }
        return true;
    }

    /**
     * Links of each sound are cleaned up in the piece before the base removal runs, and non-sound
     * items go straight to the base class.
     */
    public final void removeItems(java.util.Collection selection) {
        for (java.util.Iterator possibleSound = selection.iterator(); possibleSound.hasNext();) {
            Object element;
            if ((element = possibleSound.next()) instanceof Sound) {
                Sound s = (Sound) element;
                ((Piece) document.getDocument()).cleanUpLinks(s, document.getRootBean());
            }
        }
        super.removeItems(selection);
    }

    /**
     * The header travels with the items, so paste can later read back the links and the copied
     * time range.
     */
    public final BeanSelectionTransferable createPasteData(java.util.Collection roots) {
        //check for links
        SoundClipboardMetaData header;
        header = new SoundClipboardMetaData(this, roots);
        return new BeanSelectionTransferable(roots, header);
    }

    /**
     * With links in the header, each named sound gets a fresh name from the target, and links are
     * rewritten through the old-to-new map. E.g. a link from "s1" to "s2" becomes "s7" to "s2"
     * when s1 is renamed "s7" and s2 was not pasted. Without links, each sound's name is cleared.
     */
    public final void paste(BeanSelectionTransferable pasteSrc) {
        //check for clipboard metadata
        SoundClipboardMetaData metaData;
        metaData = (SoundClipboardMetaData) pasteSrc.getHeader();
        java.util.Collection pasteItems;

        pasteItems = pasteSrc.getItems();
        //unless there is metadata to preserve, clear the names
        java.util.List meta;
        meta = metaData == null ? null : metaData.getLinks();
        java.util.List links = null;
        if (meta != null && meta.size() != 0) {
            //generate new names for the items to be created and store the association
            ContextProvider target = (ContextProvider) getValue();
            java.util.Map nameMap = new java.util.HashMap();
            for (java.util.Iterator i = pasteItems.iterator(); i.hasNext();) {
                Sound item;
                // Unnamed sounds keep their empty name and stay out of the map, so links to them
                // are not rewritten.
                if (!"".equals((item = (Sound) i.next()).getName())) {
                    String newName = target.newSoundName();
                    nameMap.put(item.getName(), newName);
                    item.setName(newName);
                }
            }
            //replace the link names with the generated ones
            java.util.List newLinks = new java.util.ArrayList();
            for (java.util.Iterator i = meta.iterator(); i.hasNext();) {
                Link link, newLink;
                link = (Link) i.next();
                String from;
                // Names missing from the map, such as those of sounds outside the paste, keep
                // their original value.
                if ((from = (String) nameMap.get(link.getFrom())) == null) {
                    from = link.getFrom();
                }
                String to;
                if ((to = (String) nameMap.get(link.getTo())) == null) {
                    to = link.getTo();
                }
                newLink = new Link(from, to, link.getType());
                newLinks.add(newLink);
            }
            links = newLinks;
        } else {
            //clear the names if nothing else
            for (java.util.Iterator i = pasteItems.iterator(); i.hasNext();) {
                Object item;
                if ((item = i.next()) instanceof Sound) {
                    ((Sound) item).setName("");
                }
            }

        }

        // The links are added only after the base paste has inserted the renamed sounds.
        super.paste(pasteSrc);
        if (links != null) {
            BeanNode modRoot;
            // New links go under the "modulators" child of this selection bean's parent, each
            // added with attribute key "0".
            modRoot = this.getBean().getParent().findChild("modulators");
            for (java.util.Iterator i = links.iterator(); i.hasNext();) {
                modRoot.addAttribute("0", i.next());
            }
        }

    }

    /**
     * Returns the Point2D offset that onPasteItem later adds to each pasted sound.
     */
    public final Object createPasteContext(BeanSelectionTransferable src) {
        java.awt.geom.Point2D.Double result;

        java.util.Collection pasteItems;

        double earliestStart, earliestPaste, latestEnd;

        pasteItems = src.getItems();
        SoundClipboardMetaData header;
        header = (SoundClipboardMetaData) src.getHeader();

        earliestPaste = earliestStart(pasteItems);
        latestEnd = latestEnd(pasteItems, (ContextProvider) getValue());
        // With a selection present, dragOffset starts as the selection's length, so the paste
        // begins where the selection ends. E.g. selection 2..5 and a paste starting at 10 give
        // dragOffset.x 3 and offset 2 - 10 + 3 = -5, so the paste starts at 5.
        if (getSelectedCount() > 0) {
            moving = true;
            earliestStart = earliestStart(getSelectedItems());
            //offset the pasted items to the right of the existing selection
            if (dragOffset == null) {
                double selectionEnd = latestEnd(getSelectedItems(), (ContextProvider) getValue());
                dragOffset = new java.awt.geom.Point2D.Double(selectionEnd - earliestStart, 0);
            }
            result =
                    new java.awt.geom.Point2D.Double(
                    earliestStart - earliestPaste + dragOffset.x,
                    dragOffset.y);

        } else {
            moving = false;
            // Without a header, or with an empty or inverted copied range, no offset is applied.
            if (header == null || !(header.startOffset < header.endOffset)) {
                result = new java.awt.geom.Point2D.Double(0, 0);
            } else {
                //place the selection onscreen at the same plce from which it was cut or copied
                ModelView viz;
                if ((viz = document.getActiveView()) == null || !(viz.getModel() instanceof ContextProvider)) {
                    return new java.awt.geom.Point2D.Double(0, 0);
                }

                ContextProvider context = (ContextProvider) viz.getModel();
                java.awt.geom.AffineTransform transform = viz.getTransform();
                double s1, s2, s3;
                // s1 and s2 are the model times at the view's left and right edges; e.g. translate
                // -0.25, scale 2 and duration 100 give s1 = 12.5 and s2 = 62.5. s3 maps the copied
                // range onto that span.
                s1 = (-transform.getTranslateX() / transform.getScaleX()) * context.getDuration();
                s2 = ((1 - transform.getTranslateX()) / transform.getScaleX()) * context.getDuration();
                s3 = (s2 - s1) / (header.endOffset - header.startOffset);
                // E.g. with copied range 0..50 (s3 = 1) and earliest start 20, the target is 12.5
                // + 20 = 32.5, so the offset is 12.5.
                result = new java.awt.geom.Point2D.Double(s1 + s3 * (earliestPaste - header.startOffset) - earliestPaste, 0);
            }
            // Dropping dragOffset makes the next paste onto a selection compute it afresh.
            dragOffset = null;
        }



        // in demo mode after the first run, pasted items are pushed to a far position
        long nag = 0;
        if (Playback.getRunCount() > 1) {
            Object demo = document.getSetting("demo", Boolean.class);
            if (demo == java.lang.Boolean.TRUE) {
                nag = 1000;
            }
        }
        // This early return skips the onscreen adjustment below.
        if (nag != 0) {
            return new java.awt.geom.Point2D.Double(nag, nag * 10);
        }



        ModelView viz;
        if ((viz = document.getActiveView()) == null || !(viz.getModel() instanceof ContextProvider)) {
            return result;
        }

        ContextProvider context;
        context = (ContextProvider) viz.getModel();
        java.awt.geom.AffineTransform transform;
        transform = viz.getTransform();
        double s1, s2;
        s1 = (-transform.getTranslateX() / transform.getScaleX()) * context.getDuration();
        s2 = ((1 - transform.getTranslateX()) / transform.getScaleX()) * context.getDuration();
        //this code forces sounds onscreen
        if ((latestEnd + result.x) <= s1) {
            result = new java.awt.geom.Point2D.Double(s1 - latestEnd + (s2 - s1) * 0.05, result.y);
        } else if ((earliestPaste + result.x) >= s2) {

            result = new java.awt.geom.Point2D.Double(s2 - earliestPaste - (s2 - s1) * 0.05, result.y);
        }

        return result;
    }

    /**
     * Non-sound items keep their position. Each sound moves by the createPasteContext offset and,
     * while a ContextProviderVisualization is active, is dropped from the shared
     * SoundVisualization cache.
     */
    public final void onPasteItem(Object offset, Object item) {
        if (!(item instanceof Sound)) {
            return;
        }
        Sound sound = (Sound) item;
        java.awt.geom.Point2D delta = (java.awt.geom.Point2D) offset;
        ((Sound) item).move(sound, delta.getX(), delta.getY(), null);
        if (document.getActiveView() != null && document.getActiveView().getVisualization() != null && document.getActiveView().getVisualization() instanceof ContextProviderVisualization) {
            java.util.HashMap drawList = org.zennenor.upic.app.view.SoundVisualization.getCache();

            drawList.remove(sound);
        }

    }

    /**
     * The first mark after a paste without a selection (moving false) clears dirty instead of
     * marking it; each call leaves moving true, so later marks go through.
     */
    public final void markDirty() {
        if (moving) {
            super.markDirty();
        } else {
            dirty = false;
        }
        moving = true;
    }

    /**
     * Accumulates the given offset into dragOffset when the selection is dirty and an offset
     * exists.
     */
    public final void onItemDeselected(Object offset) {
        if (dirty && dragOffset != null) {
            java.awt.geom.Point2D d = (java.awt.geom.Point2D) offset;
            dragOffset.setLocation(dragOffset.getX() + d.getX(), dragOffset.getY() + d.getY());
        }

    }

    public final void onClear() {
        dragOffset = null;
    }

    /**
     * Smallest start among the sounds in items; non-sound items are ignored.
     */
    private static double earliestStart(java.util.Collection items) {
        double earliest = java.lang.Double.MAX_VALUE;
        for (java.util.Iterator i = items.iterator(); i.hasNext();) {
            Object s;
            if ((s = i.next()) instanceof Sound) {
                Sound sound = (Sound) s;
                if (sound.getStart() < earliest) {
                    earliest = sound.getStart();
                }

            }

        }
        if (earliest == java.lang.Double.MIN_VALUE) {
            earliest = 0;
        }

        return earliest;
    }

    /**
     * Largest end among the sounds; each AbstractSoundInstance is first given the context through
     * initModel before its end is read.
     */
    private static double latestEnd(java.util.Collection items, ContextProvider context) {
        double latest = java.lang.Double.MIN_VALUE;
        for (java.util.Iterator i = items.iterator(); i.hasNext();) {
            Object s;
            if ((s = i.next()) instanceof Sound) {
                if (s instanceof AbstractSoundInstance) {
                    AbstractSoundInstance aa;
                    aa = (AbstractSoundInstance) s;
                    aa.initModel(context);
                }

                Sound sound;
                if ((sound = (Sound) s).getEnd() > latest) {
                    latest = sound.getEnd();
                }

            }

        }
        if (latest == java.lang.Double.MAX_VALUE) {
            latest = 0;
        }

        return latest;
    }

    /**
     * Used by SoundClipboardMetaData's constructor to reach the document's active view.
     */
    static WorkspaceController getDocument(SoundSelection selection) {
        return selection.document;
    }

    /**
     * Offset for pastes made while a selection exists; null before the first such paste and after
     * onClear or a paste without a selection.
     */
    private java.awt.geom.Point2D.Double dragOffset = null;
    /**
     * False only between a paste without a selection and the next markDirty.
     */
    private boolean moving = true;

    /**
     * Clipboard header carrying the links gathered for the copied sounds and the model-time range
     * visible at copy time, with a no-arg constructor and bean accessors.
     */
    public static class SoundClipboardMetaData implements Introspectable, ClipboardHeader {

            double startOffset;
            double endOffset;
            private java.util.List ancillaryLinks = new java.util.ArrayList();
            private java.util.List links = new java.util.ArrayList();
        
            public SoundClipboardMetaData() {
            }
        
            public SoundClipboardMetaData(SoundSelection selection, java.util.Collection roots) {
                java.util.List remaining = new java.util.ArrayList();
                ContextProvider source;
                source = (ContextProvider) selection.getValue();
                source.gatherRelatedLinks(roots, links, remaining);
                //the remaining links are not kept
                ModelView viz;
                // With no active view both offsets stay 0, so createPasteContext treats the range
                // as empty and applies no offset.
                if ((viz = SoundSelection.getDocument(selection).getActiveView()) != null) {
                    ContextProvider context;
                    context = (ContextProvider) viz.getModel();
                    AffineTransform transform;
                    transform = viz.getTransform();
                    startOffset = (-transform.getTranslateX() / transform.getScaleX()) * context.getDuration();
                    endOffset = ((1 - transform.getTranslateX()) / transform.getScaleX()) * context.getDuration();
                }

            }

            /**
             * Equal when links and ancillary links match element by element in order and both
             * offsets are equal.
             */
            public boolean equals(Object other) {
                if (other != null && other.getClass() == this.getClass()) {
                    SoundClipboardMetaData o;
                    o = (SoundClipboardMetaData) other;
                    if (o.links.size() == links.size()) {
                        for (int i = 0; i < links.size(); i++) {
                            if (!links.get(i).equals(o.links.get(i))) {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                    if (o.ancillaryLinks.size() == ancillaryLinks.size()) {
                        for (int i = 0; i < ancillaryLinks.size(); i++) {
                            if (!ancillaryLinks.get(i).equals(o.ancillaryLinks.get(i))) {
                                return false;
                            }
                        }
                    } else {
                        return false;
                    }
                    return startOffset == o.startOffset && endOffset == o.endOffset;
                }
                return false;
            }

            public java.util.List getLinks() {
                return links;
            }

            public void setLinks(java.util.List links) {
                this.links = links;
            }

            public Link getLink(int index) {
                return (Link) links.get(index);
            }

            /**
             * A null link removes the entry at that index if present. An index at or past the end
             * appends rather than pads, so setLink(5, x) on a two-link list puts x at index 2.
             */
            public void setLink(int index, Link link) {

                if (link == null) {
                    if (index < links.size()) {
                        links.remove(index);
                    }

                } else if (index >= links.size()) {
                    links.add(link);
                } else {
                    links.set(index, link);
                }
            }

            public double getStartOffset() {
                return startOffset;
            }

            public void setStartOffset(double startOffset) {
                this.startOffset = startOffset;
            }

            public double getEndOffset() {
                return endOffset;
            }

            public void setEndOffset(double endOffset) {
                this.endOffset = endOffset;
            }
        }
}
