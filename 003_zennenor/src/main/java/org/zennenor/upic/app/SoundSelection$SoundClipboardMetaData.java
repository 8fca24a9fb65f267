package org.zennenor.upic.app;

import java.awt.geom.AffineTransform;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.util.ClipboardHeader;
import org.zennenor.util.Introspectable;
import org.zennenor.util.view.ModelView;

/**
 * Paste header holding the links among the copied roots and the visible time window [startOffset,
 * endOffset] at copy time. The no-arg constructor and accessors allow it to be rebuilt property by
 * property.
 */
public class SoundSelection$SoundClipboardMetaData implements Introspectable, ClipboardHeader {

        double startOffset;
        double endOffset;
        private java.util.List ancillaryLinks = new java.util.ArrayList();
        private java.util.List links = new java.util.ArrayList();
        
        public SoundSelection$SoundClipboardMetaData() {
        }
        
        public SoundSelection$SoundClipboardMetaData(SoundSelection selection, java.util.Collection roots) {
            java.util.List remaining = new java.util.ArrayList();
            ContextProvider source;
            source = (ContextProvider) selection.getValue();
            source.gatherRelatedLinks(roots, links, remaining);
            //the remaining links are not kept
            ModelView viz;
            // Without an active view both offsets stay 0, which SoundSelection treats as no window
            // because start is not below end.
            if ((viz = SoundSelection.getDocument(selection).getActiveView()) != null) {
                ContextProvider context;
                // Assumes the active view's model is a ContextProvider; any other model throws
                // ClassCastException.
                context = (ContextProvider) viz.getModel();
                AffineTransform transform;
                transform = viz.getTransform();
                startOffset = (-transform.getTranslateX() / transform.getScaleX()) * context.getDuration();
                endOffset = ((1 - transform.getTranslateX()) / transform.getScaleX()) * context.getDuration();
            }

        }

        /**
         * Both link lists are compared in order, and offsets must match exactly.
         */
        public boolean equals(Object other) {
            if (other != null && other.getClass() == this.getClass()) {
                SoundSelection$SoundClipboardMetaData o;
                o = (SoundSelection$SoundClipboardMetaData) other;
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
         * Null removes the entry at index if it exists; an index at or past the end appends, so no
         * gaps arise; otherwise the entry is replaced.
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
