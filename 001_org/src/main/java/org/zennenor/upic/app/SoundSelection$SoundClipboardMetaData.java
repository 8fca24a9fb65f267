package org.zennenor.upic.app;

import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.util.ClipboardMetaData;
import org.zennenor.util.Introspectable;

/**
 * Clipboard metadata for sounds and sound instances.
 */
public class SoundSelection$SoundClipboardMetaData implements Introspectable,ClipboardMetaData {
    /**
     * Start of the visible time range when the items were copied.
     */
    double startOffset;
    /**
     * End of the visible time range when the items were copied.
     */
    double endOffset;
    /**
     * Related items.
     */
    private List relatedItems = new ArrayList();
    /**
     * Links attaching this sound to the environment.
     */
    private List links = new ArrayList();

    /**
     * Empty links and zero offsets, so a paste keeps the items where they are.
     */
    public SoundSelection$SoundClipboardMetaData() {
    }

    /**
     * Collects into links the links among the items, and records the view's visible time range so
     * a paste can scale positions to the view shown then.
     */
    public SoundSelection$SoundClipboardMetaData(SoundSelection selection, Collection items) {
      List relatedComponents = new ArrayList();
      ((ContextProvider) selection.getContainer()).gatherRelatedLinks(items, links,
          relatedComponents);
      org.zennenor.util.view.View nv = selection.editor.getView();
      if (nv != null) {
        // The view's model is taken to be a ContextProvider.
        ContextProvider provider = (ContextProvider) nv.getModel();
        AffineTransform at = nv.getTransform();
        startOffset = (-at.getTranslateX() / at.getScaleX()) *
            provider.getDuration();
        endOffset = ((1 - at.getTranslateX()) / at.getScaleX()) *
            provider.getDuration();
      }
    }

    /**
     * Links and related items are compared in order, and the offsets exactly.
     */
    @Override
    public boolean equals(Object object) {
      if (object == null || object.getClass() != getClass()) {
        return false;
      }
      SoundSelection$SoundClipboardMetaData that = (SoundSelection$SoundClipboardMetaData) object;
      if (that.links.size() != this.links.size()) {
        return false;
      } else {
        for (int i = 0; i < this.links.size(); i++) {
          if (!this.links.get(i).equals(that.links.get(i))) {
            return false;
          }
        }
      }
      if (that.relatedItems.size() != this.relatedItems.size()) {
        return false;
      } else {
        for (int i = 0; i < this.relatedItems.size(); i++) {
          if (!this.relatedItems.get(i).equals(that.relatedItems.get(i))) {
            return false;
          }
        }
      }
      if (this.startOffset != that.startOffset ||
          this.endOffset != that.endOffset) {
        return false;
      }
      return true;
    }

    public List getLinks() {
      return links;
    }

    public void setLinks(List links) {
      this.links = links;
    }

    public Link getLink(int index) {
      return (Link) links.get(index);
    }

    /**
     * A null link removes the entry at index if there is one. An index at or past the end appends,
     * whatever its value.
     */
    public void setLink(int index, Link link) {
      if (link == null) {
        if (index < links.size()) {
          links.remove(index);
        }
      } else {
        if (index >= links.size()) {
          links.add(link);
        } else {
          links.set(index, link);
        }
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
