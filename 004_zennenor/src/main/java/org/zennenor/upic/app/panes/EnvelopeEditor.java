package org.zennenor.upic.app.panes;

import java.util.List;

import javax.swing.tree.TreePath;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.upic.app.events.EnvelopeEvent;
import org.zennenor.upic.app.events.EnvelopeListener;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.PieceElement;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.Sound;
import org.zennenor.upic.model.SoundGroup;

/** Edits an envelope
 *
 */

public class EnvelopeEditor extends PieceElementEditor
									   implements EnvelopeListener{


	/** Constructor, calls super().
	*
	* @param	host		UpicApplication, the doc window
	*/
	public EnvelopeEditor( UpicApplication host)
	{
		super(host);
		// The tree is synced with the current active envelope before listening, so it shows that
		// envelope before any event arrives.
		activeEnvelopeChanged(new EnvelopeEvent(host,
			                            this, app.getActiveEnvelopePath()));
		host.addListener(EnvelopeEvent.class, this);
	}

	/** Gets the path of the active envelope.
	*
    * @return	TreePath	the active envelope path
    */
	protected TreePath getActiveFunction()
	{
        return (TreePath)app.getActiveEnvelopePath();
    }

	/** Gets the localized title.
	*
    * @return	String	the localized "Envelope"
    */
    protected String getTitle(){
    	return (String)resourceBundle.getString("Envelope");
    }

	/** get the Piece's bean list name.
	*
    * @return	"envelopes"
    */
	protected String getBeanListName(){
		return "envelopes";
	}

	/** Get the piece's list of envelopes
	*
	* @param	piece	Piece, the current Piece bean.
    * @return	the piece's envelopes
    */
	protected List getObjectsList(Piece piece){
		return (piece.getEnvelopes());
	}


	/** create a new envelope.
	*
	* This method will create a default envelope if the passed PieceElement
	* is null.
	* Otherwise, it clones the passed PieceElement. In both cases, the
	* envelope gets the given name.
	*
	* @param	proto	PieceElement
	* @param	name	String, the envelope's name
    * @return	clone	Envelope, the new envelope
    */
	protected PieceElement createFunction(PieceElement proto, String name){
		// The default envelope rises from 0 to full level at 0.1, falls to 0.75 at 0.8, and
		// returns to 0 at 1. A prototype is cloned with its points, and only its name changes.
		Envelope clone;
		// need to create a default piece-element
			if(proto == null){
				(clone = new Envelope(name)).addPoint(0., 0.);
				clone.addPoint(.1, 1.);
				clone.addPoint(.8, .75);
				clone.addPoint(1., 0.);
			}
			else{
				(clone = (Envelope)proto.clone()).setName(name);
			}
		return (clone);
	}

	/** Set the active envelope.
	*
	* @param	active	the path of the envelope, or null for the default one
	*/
	protected void setActive(TreePath active){
		// A null path is replaced by the piece's default path for ":base:default".
		Piece piece;

		// need to have a PieceElement
		if(active == null)
			active = (TreePath)((piece = (Piece)app.getDocument()).getDefaultPath(":base:default",
																	 Piece.envelopeLookup));
		app.setActiveEnvelopePath(active);
	}

	/** Renames the envelope used by a sound and its sub-sounds.
	*
	* @param       sound   a Sound
	* @param	old_name	String, the old name of the envelope
	* @param	new_name	String, the new name of the envelope
	*/
	private void renameEnvelopeIn(Sound sound, String old_name, String new_name){
		// Only a SimpleSound holds an envelope name. Groups are searched recursively, and other
		// sound types are left unchanged.
		if(sound instanceof SimpleSound){
			if(((SimpleSound)sound).getEnvelope().equals(old_name))
				((SimpleSound)sound).setEnvelope(new_name);
		}
		else if(sound instanceof SoundGroup){
			SoundGroup sg = (SoundGroup)sound;
			for(int i=0; i < sg.getSoundCount();++i)
				renameEnvelopeIn((Sound)sg.getSound(i),old_name, new_name);
		}
	}

	/** This method is called when the name of the enveloper changes
	*
	* @param    element         a  PieceElement
	* @param    name            a  String
	*/
	protected void setName(PieceElement element, String name){
		Piece piece = (Piece)app.getDocument();
		// for now just do the dumb thing
		String old_name = element.getName();
		// Every sound that names the old envelope, including sounds nested in groups, is switched
		// to the new name before the element itself is renamed.
		List soundList = piece.getSounds();
		for(int i=0;i < soundList.size(); ++i)
			renameEnvelopeIn((Sound)piece.getSound(i),old_name,name);
		element.setName(name);
	}


	/** Updates the tree selection to the active envelope.
	*
	* @param	evt		EnvelopeEvent
	*/
	public void activeEnvelopeChanged(EnvelopeEvent evt)
	{
		// A null event path clears an existing selection and returns. Otherwise the selection is
		// set only when it differs from the current one. The last path component must be an
		// Envelope or the cast fails.
		Envelope p;
		// need to change the selection
		if((p = (evt.getPath() != null
			? (Envelope)evt.getPath().getLastPathComponent()
			: null)) == null && tree.getSelectionPath() != null){
			tree.setSelectionPath((TreePath)null);
			return;
		}
		TreePath path;
		if((path = evt.getPath()) != null && !path.equals(tree.getSelectionPath())){
			tree.setSelectionPath(path);
		}
	}
}
