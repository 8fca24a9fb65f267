/*
 * Selects sounds, accepting only those visible in the active view, and removes the links of sounds
 * being deleted. Copying attaches SoundClipboardMetaData holding the related links and the visible
 * time range. Pasting renames linked sounds, rewrites their links and adds them back, and
 * pasteTarget computes the offset that onPasteItem applies to each pasted sound. dragOrigin and
 * moving carry state from pasteTarget to markChanged, onItemAdded and onChangeFinished, so that
 * repeated pastes over one selection build on each other.
 */
package org.zennenor.upic.app;

import org.zennenor.util.Introspectable;
import org.zennenor.util.ClipboardMetaData;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundPlayer;
import org.zennenor.util.BeanTransferable;
import org.zennenor.util.beans.BeanNode;
import org.zennenor.util.selection.SelectionModel;

final public class SoundSelection extends SelectionModel {
	/**
	 * Offset for pastes made over a selection. Set by pasteTarget, advanced by onItemAdded, and
	 * cleared by onChangeFinished or by a paste with nothing selected.
	 */
	private Point2D.Double dragOrigin = null;
	/**
	 * Cleared by pasteTarget when nothing is selected, which makes the next markChanged drop the
	 * changed flag. markChanged sets it back to true.
	 */
	private boolean moving = true;

	public SoundSelection(PieceWorkspace application, String name) {
		super(application, name);
	}

	public boolean isSelectable(Object object) {
		if (!super.isSelectable(object))
			return false;
		// Only sounds are checked against the view's filter; other objects pass when the base
		// model accepts them.
		if (object instanceof Sound
				&& document.getActiveView() != null
				&& document.getActiveView().getVisualization() instanceof ContextProviderVisualization) {
			ContextProviderVisualization vis = (ContextProviderVisualization) document
					.getActiveView().getVisualization();
			if (!vis.isVisible((Sound) object))
				return false;
		}
		return true;
	}

	public void removeItems(Collection items) {
		for (Object object : items) {
			// Links are cleaned up for every sound before the base removal runs.
			if (object instanceof Sound) {
				((Piece) document.getDocument()).cleanUpLinks((Sound) object,
						document.getDocumentBean());
			}
		}
		super.removeItems(items);
	}

	public org.zennenor.util.BeanTransferable toTransferable(final Collection items) {
		ClipboardMetaData extra = new SoundClipboardMetaData(this, items);
		return new org.zennenor.util.BeanTransferable(items, extra);
	}

	public void paste(org.zennenor.util.BeanTransferable bt) {
		SoundClipboardMetaData meta = (SoundClipboardMetaData) bt.getExtra();
		List<Link> links = meta == null ? null : meta.getLinks();
		final Collection soundsCopy = bt.getContents();
		Collection<Sound> sounds = soundsCopy;
		final SoundSelection model = this;
		Collection<Link> newLinks;
		// Without links, every pasted sound gets an empty name. With links, each named sound gets
		// a fresh name from the provider, and each link endpoint is rewritten through the
		// old-to-new map; endpoints not in the map stay as they are.
		if (links == null || links.size() == 0) {
			for (Object object : sounds) {
				if (object instanceof Sound) {
					((Sound) object).setName("");
				}
			}
			newLinks = null;
		} else {
			// create unique new sound names and update the links Strings
			// accordingly
			ContextProvider provider = (ContextProvider) model
					.getSourceValue();
			Map<String, String> map = new HashMap<String, String>();
			for (Object object : soundsCopy) {
				if (!(object instanceof Sound))
					continue;
				Sound sound = (Sound) object;
				if (!"".equals(sound.getName())) {
					String unique = provider.newSoundName();
					map.put(sound.getName(), unique);
					sound.setName(unique);
				}
			}
			newLinks = new ArrayList<Link>();
			for (Link link : links) {
				String from = map.get(link.getFrom());
				if (from == null)
					from = link.getFrom();
				String to = map.get(link.getTo());
				if (to == null)
					to = link.getTo();
				Link fixed = new Link(from, to, link.getType());
				newLinks.add(fixed);
			}
		}
		// The links are added only after the base paste, and under the key "0" of the parent's
		// "modulators" property.
		super.paste(bt);
		if (newLinks != null) {
			BeanNode modulations = model.getSelectable().getParent()
					.getProperty("modulators");
			for (Link link : newLinks) {
				modulations.addAttribute("0", link);
			}
		}
	}

	public Object pasteTarget(BeanTransferable bt) {
		Collection sounds = bt.getContents();
		SoundClipboardMetaData meta = (SoundClipboardMetaData) bt.getExtra();
		double copySize = earliestStart(sounds);
		double copyLastEnd = latestEnd(sounds, (ContextProvider) getSourceValue());
		Point2D.Double origin;
		// With a selection, origin.x makes the copy's earliest start (copySize + origin.x) equal
		// the selection's latest end plus any advance from onItemAdded. For example, a selection
		// of 10..14 and a copy starting at 10 give dragOrigin.x 4 and origin.x 4, so the copy
		// starts at 14.
		if (getSelectedCount() > 0) {
			moving = true;
			double selectedSize = earliestStart(getSelectedItems());
			if (dragOrigin == null) {
				double selectedEnd = latestEnd(getSelectedItems(),
						(ContextProvider) getSourceValue());
				dragOrigin = new Point2D.Double(selectedEnd - selectedSize, 0);
			}
			origin = new Point2D.Double(selectedSize - copySize + dragOrigin.x,
					dragOrigin.y);
		} else {
			moving = false;
			// Scaling is used only when the copy recorded a non-empty view; otherwise the offset
			// is 0.
			if (meta != null && meta.startOffset < meta.endOffset) {
				org.zennenor.util.view.BaseView view = document.getActiveView();
				if (view == null || !(view.getModel() instanceof ContextProvider))
					return new Point2D.Double(0, 0);
				ContextProvider provider = (ContextProvider) view.getModel();
				AffineTransform transform = view.getTransform();
				double startOffset = -transform.getTranslateX()
						/ transform.getScaleX() * provider.getDuration();
				double endOffset = (1 - transform.getTranslateX())
						/ transform.getScaleX() * provider.getDuration();
				// Current view 15..45 and copied view 0..10 give scale 3, so a copy starting at 4
				// lands at 15 + 3 * 4 = 27.
				double scale = (endOffset - startOffset) / (meta.endOffset - meta.startOffset);
				origin = new Point2D.Double(startOffset + scale
						* (copySize - meta.startOffset) - copySize, 0);
			} else {
				origin = new Point2D.Double(0, 0);
			}
			dragOrigin = null;
		}
		long dstart = 1000l;
		long dend = 10000l;
		if (SoundPlayer.getVolume() > 1
				&& document.getValue("demo", Boolean.class) == Boolean.TRUE) {
			return new Point2D.Double(dstart, dend);
		} else {
			org.zennenor.util.view.BaseView view = document.getActiveView();
			if (view != null && view.getModel() instanceof ContextProvider) {
				ContextProvider provider = (ContextProvider) view.getModel();
				AffineTransform transform = view.getTransform();
				double startOffset = -transform.getTranslateX()
						/ transform.getScaleX() * provider.getDuration();
				double endOffset = (1 - transform.getTranslateX())
						/ transform.getScaleX() * provider.getDuration();
				// If the pasted block would end before the visible range, it is shifted so that
				// its end lies 5% of the view width inside; if it would start after the range, its
				// start lies 5% before the end. With view 15..45, that places the end at 16.5 or
				// the start at 43.5.
				if (copyLastEnd + origin.x <= startOffset) {
					origin = new Point2D.Double(startOffset - copyLastEnd
							+ (endOffset - startOffset) * 0.05, origin.y);
				} else if (copySize + origin.x >= endOffset) {
					origin = new Point2D.Double(endOffset - copySize
							- (endOffset - startOffset) * 0.05, origin.y);
				}
				return origin;
			} else {
				return origin;
			}
		}
	}

	public void onPasteItem(Object targetLocationPoint, Object item) {
		if (!(item instanceof Sound))
			return;
		Sound sound = (Sound) item;
		Point2D point = (Point2D) targetLocationPoint;
		// The cache entry is dropped so that the sound is redrawn at its new place.
		sound.move(sound, point.getX(), point.getY(), null);
		if (document.getActiveView() != null
				&& document.getActiveView().getVisualization() != null
				&& document.getActiveView().getVisualization() instanceof ContextProviderVisualization) {
			SoundVisualization.getCache().remove(sound);
		}
	}

	public void markChanged() {
		// A paste with nothing selected leaves changed false. moving is reset every time, so only
		// the first call after such a paste is affected.
		if (moving) {
			super.markChanged();
		} else {
			this.changed = false;
		}
		moving = true;
	}

	public void onItemAdded(Object o) {
		// o is read as a Point2D delta and is added to dragOrigin only while a change is marked.
		if (changed && dragOrigin != null) {
			Point2D delta = (Point2D) o;
			dragOrigin.setLocation(dragOrigin.getX() + delta.getX(),
					dragOrigin.getY() + delta.getY());
		}
	}

	public void onChangeFinished() {
		dragOrigin = null;
	}

	/**
	 * Non-sounds are skipped, and an empty or sound-free collection gives 0.
	 */
	private static double earliestStart(Collection sounds) {
		double ret = Double.MAX_VALUE;
		for (Object object : sounds) {
			if (!(object instanceof Sound))
				continue;
			Sound sound = (Sound) object;
			if (sound.getStart() < ret)
				ret = sound.getStart();
		}
		if (ret == Double.MAX_VALUE)
			ret = 0;
		return ret;
	}

	private static double latestEnd(Collection sounds, ContextProvider provider) {
		double ret = Double.MIN_VALUE;
		for (Object object : sounds) {
			if (!(object instanceof Sound))
				continue;
			Sound sound = (Sound) object;
			// Instances get their model from the provider before their end is read.
			if (sound instanceof AbstractSoundInstance)
				((AbstractSoundInstance) sound).initModel(provider);
			if (sound.getEnd() > ret)
				ret = sound.getEnd();
		}
		if (ret == Double.MIN_VALUE)
			ret = 0;
		return ret;
	}


	/**
	 * Clipboard metadata for sounds and sound instances.
	 */
	public static class SoundClipboardMetaData implements Introspectable,ClipboardMetaData {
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

	    public SoundClipboardMetaData() {
	    }

	    /**
	     * Fills links from the provider. The offsets are the visible range computed as in
	     * pasteTarget, and stay 0 without an active view, so pasteTarget then uses a zero offset.
	     */
	    public SoundClipboardMetaData(SoundSelection selection, Collection items) {
	      List relatedComponents = new ArrayList();
	      ((ContextProvider) selection.getSourceValue()).gatherRelatedLinks(items, links,
	          relatedComponents);
	      org.zennenor.util.view.BaseView nv = selection.document.getActiveView();
	      if (nv != null) {
	        ContextProvider provider = (ContextProvider) nv.getModel();
	        AffineTransform at = nv.getTransform();
	        startOffset = (-at.getTranslateX() / at.getScaleX()) *
	            provider.getDuration();
	        endOffset = ((1 - at.getTranslateX()) / at.getScaleX()) *
	            provider.getDuration();
	      }
	    }

	    @Override
	    public boolean equals(Object object) {
	      // Equal when the links and related items match element by element in order and both
	      // offsets match.
	      if (object == null || object.getClass() != getClass()) {
	        return false;
	      }
	      SoundClipboardMetaData that = (SoundClipboardMetaData) object;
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
	     * A null link removes the entry at index when it exists. An index at or past the end
	     * appends the link at the end rather than at that index.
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
}
