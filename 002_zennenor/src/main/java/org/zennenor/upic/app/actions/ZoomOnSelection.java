/*
 * Zooms the current view horizontally so that the time span of the selected sounds fills it with a
 * margin, and keeps the vertical scale and offset as they were. With an empty selection it only
 * shows a status hint.
 */
package org.zennenor.upic.app.actions;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.Sound;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.SimpleDocumentManager;
import org.zennenor.util.actions.ViewAction;
import org.zennenor.util.selection.Selection;
import org.zennenor.util.view.View;

public class ZoomOnSelection extends ViewAction
{
   private static final long serialVersionUID = 1L;
   static ResourceBundle res = Context.getResources(ZoomOnSelection.class);
   protected View view = null;

   public ZoomOnSelection(SimpleDocumentManager dm)
   {
      super(dm, res.getString("Zoom on Selection"));
   }

   public void actionPerformed(ActionEvent e)
   {
      // for clients with view-oriented selections...
      if (getView() == null)
         return;

      Selection s = ((SimpleDocumentManager) context).getSelection();
      if (s.getSelectionCount() == 0)
      {
         ((DocumentManager) context).setStatusInfo(2, res.getString("Select the sounds to focus on."));
         return;
      }

      Piece doc = (Piece) getDocument();
      // Seeding start with the piece duration and end with 0 lets the loop narrow them to the
      // selection's earliest start and latest end.
      double start = doc.getDuration(), end = 0;
      for (Sound s1 : (Collection<Sound>) s.selection())
      {
         if (s1.getStart() < start)
            start = s1.getStart();
         if (s1.getEnd() >= end)
            end = s1.getEnd();
      }
      // A span of zero length is widened to one unit so the scale below never divides by zero.
      if (start >= end) end = start + 1;
      // start moves first, so end's margin uses the widened span: start 2 and end 4 give start 1.8
      // and end 4.22.
      start -= (end - start) * 0.1;
      end += (end - start) * 0.1;

      AffineTransform at = getView().getViewTransform();
      AffineTransform at1 = new AffineTransform();
      // Translation applies before scaling, so x maps to (x - start/duration) * duration / (end -
      // start), while y keeps its old scale and offset.
      at1.scale(doc.getDuration() / (end - start), at.getScaleY());
      at1.translate(-start / doc.getDuration(), at.getTranslateY() / at.getScaleY());
      getView().setViewTransform(at1);
   }

   public Object getValue(String key)
   {
      if (key == Action.ACCELERATOR_KEY)
         return KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK);
      return super.getValue(key);
   }

}
