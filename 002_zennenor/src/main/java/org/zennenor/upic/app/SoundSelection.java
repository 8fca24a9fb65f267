package org.zennenor.upic.app;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.zennenor.upic.app.view.ContextProviderVisualization;
import org.zennenor.upic.app.view.SoundVisualization;
import org.zennenor.upic.model.AbstractSoundInstance;
import org.zennenor.upic.model.AudioControl;
import org.zennenor.upic.model.ContextProvider;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.Introspectable;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.selection.ObjectSelection;
import org.zennenor.util.view.View;

public class SoundSelection extends ObjectSelection {
    public SoundSelection(PieceManager context, String name) {
        super(context, name);
    }

    /** override because we do not want sounds that are
     *  invisible in the active view in our selection.
     */
    @Override
    public boolean isSelectable(Object obj) {
        if( ! super.isSelectable(obj) )
            return false;
        
        // Sounds hidden in the active view are rejected. With no active view, or a visualization
        // that is not a ContextProviderVisualization, every sound passes.
        if( obj instanceof Sound
         && context.getActiveView() != null
         && context.getActiveView().getVisualization()
             instanceof ContextProviderVisualization
         && ! ((ContextProviderVisualization)
                context.getActiveView().getVisualization())
                    .isVisible((Sound)obj) )
            return false;
        
        return true;
    }
    
    /** override to remove objects from links, too, when
     *  they are deleted.
     */
    @Override
    public void removeObjects(Collection objects) {
        // Links are cleaned up for each deleted sound before the superclass removes the objects.
        for( Object obj : objects )
            if( obj instanceof Sound )
                ((Piece)context.getDocument()).cleanUpLinks((Sound)obj,context.getDocumentBean());
        super.removeObjects(objects);
    }
    
    /** additionally store links among selected objects
     *  and timing information in the clipboard.
     */
    @Override
    public SimpleDocumentManager.ClipboardContent makeClipboard(Collection sel) {
        SimpleDocumentManager.ClipboardMetaData meta =
            new SoundClipboardMetaData(this,sel);
        SimpleDocumentManager.ClipboardContent cc =
            new SimpleDocumentManager.ClipboardContent(sel,meta);
        return cc;
    }
    
    /** set unique names and restore links for the pasted sounds
     */
    @Override
    public void addObjects(SimpleDocumentManager.ClipboardContent content) {
        // The metadata may be null, in which case remapLinks gets null and only clears the sound
        // names.
        SoundClipboardMetaData meta =
            (SoundClipboardMetaData)content.getMetaData();
        
        // remap links before adding the content:
        // (this changes the content objects' names, too!)
        // (don't add the links to the doc, since they
        //  will be added through the bean.)
        ArrayList links = remapLinks( content.getContent(),
                                      meta==null ? null : meta.getLinks() );
        
        // now insert the new content
        //
        super.addObjects(content);

        // finally add new links as modulators through the bean.
        //
        if( links != null ) {
            // The links are added after super.addObjects, so the renamed sounds are already
            // inserted when links to them arrive.
            Bean bean = getSelectionRoot().getParent().getChild("modulators");
            for( Object ln : links )
                bean.addValue("0",ln);
        }
    }
    
    @Override
    public Object prepareSmartPaste(SimpleDocumentManager.ClipboardContent clipboard) {
        // get content and meta data:
        //
        Collection content = clipboard.getContent();
        SoundClipboardMetaData meta =
            (SoundClipboardMetaData)clipboard.getMetaData();
        
        // without a selection, changes are not gathered
        gatherChanges = false;
        
        // compute time extent of the pasted sounds
        double pasteMinTime = minTime(content);
        double pasteMaxTime = maxTime(content,(ContextProvider)getRoot());

        Point2D.Double endOffset;
        
        if( getSelectionCount() > 0 ) {
            // there is a selection: paste relative to it
            gatherChanges = true;
            
            double selMinTime = minTime( selection() );
            
            if( currentChanges == null ) {
                // start with an offset of the selection's duration
                double selMaxTime = maxTime( selection(), (ContextProvider)getRoot() );
                double selDuration = selMaxTime-selMinTime;
                
                // The first paste onto a selection starts one selection length later. With a
                // selection of 2..5 and pasted content starting at 1, the offset x is 2-1+3 = 4,
                // so the paste starts at 5.
                currentChanges = new Point2D.Double(selDuration,0);
            }
            
            // offset from the pasted content to the selection start,
            // plus the cumulated changes
            endOffset = new Point2D.Double(selMinTime-pasteMinTime+currentChanges.x,currentChanges.y);
        }
        else {
            // no selection: paste relative to the view
            
            if( meta != null && meta.startOffset < meta.endOffset ) {
                // map the position relative to the view at copy time
                // onto the current view.
                View view = context.getActiveView();
                // If the active view does not show a ContextProvider, the paste gets a zero
                // offset.
                if( view == null || ! (view.getModel() instanceof ContextProvider))
                    return new Point2D.Double(0,0);
                ContextProvider doc = (ContextProvider)view.getModel();
                
                AffineTransform trf = view.getViewTransform();
                // The view transform works in fractions of the duration. For example, translateX
                // -0.5, scaleX 2 and duration 60 give a view of 15..45.
                double viewStart = -trf.getTranslateX()/trf.getScaleX()*doc.getDuration();
                double viewEnd = (1-trf.getTranslateX())/trf.getScaleX()*doc.getDuration();
                double unitsPerSecond = viewEnd-viewStart;
                
                // scale between the current view range and the copied view range
                unitsPerSecond /= meta.endOffset-meta.startOffset;
                
                endOffset = new Point2D.Double(viewStart+unitsPerSecond*(pasteMinTime-meta.startOffset)-pasteMinTime,0);
            }
            else
            {
                endOffset = new Point2D.Double(0,0);
            }
            
            // treat this as a paste
            currentChanges = null;
        }
        
        // in demo mode, we always paste at the end of time,
        if( AudioControl.getQuality() > 1 &&
            context.getParameter("demo",Boolean.class) == Boolean.TRUE)
            return new Point2D.Double(1000.0,10000);
        
        View view = context.getActiveView();
        if( view == null || ! (view.getModel() instanceof ContextProvider))
            return endOffset;
        
        // check that the location is within the current view.
        ContextProvider doc = (ContextProvider)view.getModel();
        AffineTransform trf = view.getViewTransform();
        double viewStart = -trf.getTranslateX()/trf.getScaleX()*doc.getDuration();
        double viewEnd = (1-trf.getTranslateX())/trf.getScaleX()*doc.getDuration();
        // pasted sounds would lie entirely before or after the view
        if( pasteMaxTime+endOffset.x <= viewStart ) {
            // move sound into visible range again
            double offs = -pasteMaxTime+viewStart+0.05*(viewEnd-viewStart);
            endOffset = new Point2D.Double(offs,endOffset.y);
        }
        else
        if( pasteMinTime+endOffset.x >= viewEnd ) {
            // move sound into visible range again
            double offs = viewEnd-pasteMinTime-0.05*(viewEnd-viewStart);
            endOffset = new Point2D.Double(offs,endOffset.y);
        }
        
        return endOffset;
    }
    @Override
    public void applySmartPasteChanges(Object affineOffset,Object obj) {
        // we only consider translation as provided by prepareSmartPaste(),
        // no scale or rotation yet
        if( ! (obj instanceof Sound) ) {
            // skip non-sounds.
            
        }
        else {
            Sound snd = (Sound)obj;
            Point2D offs = (Point2D)affineOffset;
            // Only translation is applied. The cached geometry of the moved sound is then dropped.
            snd.move(snd,offs.getX(),offs.getY(),null);
            
            // reset visualization cache with sound:
            if(    context.getActiveView() != null
                && context.getActiveView().getVisualization() != null
                && context.getActiveView().getVisualization()
                    instanceof ContextProviderVisualization ) {
                // the cached geometry of the moved sound is outdated
                SoundVisualization.getCache().remove(snd);
            }
        }
    }

    @Override
    public void initSmartPasteChanges() {
        // gatheringChanges is cleared when the last prepare ran without a selection. gatherChanges
        // is then reset to true.
        if( gatherChanges ) {
            super.initSmartPasteChanges();
        }
        else
            gatheringChanges = false;
        // always prepare for mouse-triggered smart paste operations.
        gatherChanges = true;
    }
    
    @Override
    public void appendSmartPasteChanges(Object affineOffset) {
        // Offsets add up only while gathering and after a selection paste has set currentChanges.
        if( gatheringChanges && currentChanges != null ) {
            // accumulate the found offsets in a member variable
            Point2D offs = (Point2D)affineOffset;
            currentChanges.setLocation(
              currentChanges.getX()+offs.getX(),
              currentChanges.getY()+offs.getY()
            );
        }
    }
    
    @Override
    public void resetCurrentChanges() {
        currentChanges = null;
    }
    
    
    /**
     * This keeps the summed offsets across repeated pastes. Null makes the next selection paste
     * restart from the selection duration.
     */
    Point2D.Double currentChanges = null;
    boolean gatherChanges = true;
    
    // Link Utilities
    
    /** give all named sounds in content a new unique name,
     *  make a remapped copy of each given link, and return
     *  the generated links in a list.
     *
     *  without links, the names of all sounds are cleared
     *  and null is returned.
     */
    ArrayList remapLinks(Collection content,List links) {
        // A null or empty list clears every sound name to "" and returns null, so the caller adds
        // no links.
        if( links == null || links.size()==0 ) {
            for( Object obj : content )
                if( obj instanceof Sound )
                    ((Sound)obj).setName("");
            return null;
        }
        
        ContextProvider context = (ContextProvider)getRoot();
        
        // Phase I: rename sounds to new unique names in document
        HashMap remap = new HashMap();
        // Every content element must be a Sound here; any other object fails the cast.
        for( Sound sound : (Collection<Sound>)content ) {
            String oldName = sound.getName();
            if( ! "".equals(oldName) ) {
                String newName = context.newSoundName();
                remap.put(oldName,newName);
                sound.setName(newName);
            }
        }
        
        // Phase II: remap link end points
        ArrayList modulators = new ArrayList();
        for( Link link : (List<Link>)links ) {
            // An end point that is not among the pasted sounds keeps its old name.
            String newFrom = (String)remap.get( link.getFrom() );
            if( newFrom == null )
                newFrom = link.getFrom();
            String newTo = (String)remap.get( link.getTo() );
            if( newTo == null )
                newTo = link.getTo();
            modulators.add( new Link(newFrom,newTo,link.getType()) );
        }
        
        return modulators;
    }
    
    
    static double minTime(Collection ref) {
        // With no sounds in the collection, this yields 0.
        double minTime = Double.MAX_VALUE;
        for( Object obj : ref )
            if( obj instanceof Sound
             && ((Sound)obj).getStart() < minTime )
                minTime = ((Sound)obj).getStart();
        if( minTime == Double.MAX_VALUE )
            minTime = 0;
        return minTime;
    }
    static double maxTime(Collection ref,ContextProvider context) {
        double maxTime = Double.MIN_VALUE;
        for( Object obj : ref )
            if( obj instanceof Sound ) {
                // Instances are initialized against the context before their end is read. With no
                // sounds, the result is 0.
                if( obj instanceof AbstractSoundInstance )
                    ((AbstractSoundInstance)obj).initModel(context);
                if( ((Sound)obj).getEnd() > maxTime )
                    maxTime = ((Sound)obj).getEnd();
            }
        if( maxTime == Double.MIN_VALUE )
            maxTime = 0;
        return maxTime;
    }

    
    /** A clipboard meta data for sound contents, storing link information
     *  and the visible time range at copy time.
     */
    public static class SoundClipboardMetaData implements Introspectable, SimpleDocumentManager.ClipboardMetaData {
        /**
         * The public no-arg constructor lets the metadata be built empty and filled through its
         * setters.
         */
        public SoundClipboardMetaData() {
            links = new ArrayList();
            libs = new ArrayList();
        }
        public SoundClipboardMetaData(SoundSelection sel,Collection content) {
            libs = new ArrayList();
            links = new ArrayList();
            // Only links among the content are kept.
            ArrayList soundLinks = new ArrayList();  // not kept
            ((ContextProvider)sel.getRoot())
                .gatherRelatedLinks(content,links,soundLinks);
            
            // get time extents
            
            View view = sel.context.getActiveView();
            // Without an active view, both offsets stay 0. prepareSmartPaste then skips view
            // mapping, since 0 < 0 is false.
            if( view != null ) {
                ContextProvider doc = (ContextProvider)view.getModel();

                // we need the following view properties during paste:
                AffineTransform trf = view.getViewTransform();
                startOffset = -trf.getTranslateX()/trf.getScaleX()*doc.getDuration();
                endOffset = (1-trf.getTranslateX())/trf.getScaleX()*doc.getDuration();
            }
        }
        /**
         * Links and libs must be equal element by element in the same order, and the offsets must
         * be exactly equal.
         */
        public boolean equals(Object arg) {
            if( arg == null || arg.getClass() != getClass() )
                return false;
            
            SoundClipboardMetaData smd = (SoundClipboardMetaData)arg;
            if( smd.links.size() != links.size() )
                return false;
            for( int i=0;i<links.size();i++ )
                if( ! links.get(i).equals(smd.links.get(i)) )
                    return false;
            if( smd.libs.size() != libs.size() )
                return false;
            for( int i=0;i<libs.size();i++ )
                if( ! libs.get(i).equals(smd.libs.get(i)) )
                    return false;
            if( startOffset != smd.startOffset
             || endOffset != smd.endOffset )
                return false;
            
            return true;
        }
        
        List libs = new ArrayList();
        public List getLinks() {
            return links;
        }
        public void setLinks(List links) {
            this.links = links;
        }
        public Link getLink(int n) {
            return (Link)links.get(n);
        }
        /**
         * A null link removes the index only if it is in range. Any index at or past the size
         * appends at the end.
         */
        public void setLink(int n,Link link) {
            if( link == null ) {
                if( n < links.size() )
                    links.remove(n);
            }
            else if( n >= links.size() )
                links.add(link);
            else
                links.set(n,link);
        }
        List links = new ArrayList();
        
        double startOffset;
        public double getStartOffset() {
            return startOffset;
        }
        public void setStartOffset(double startOffset) {
            this.startOffset = startOffset;
        }
        double endOffset;
        public double getEndOffset() {
            return endOffset;
        }
        public void setEndOffset(double endOffset) {
            this.endOffset = endOffset;
        }
    }
}
