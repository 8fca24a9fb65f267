package org.zennenor.modules.help;

import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.SwingHelpUtilities;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;
import org.zennenor.util.DocumentManager;
import org.zennenor.util.Introspectable;
import org.zennenor.util.beans.Bean;
import org.zennenor.util.event.UIElementCreated;
import org.zennenor.util.event.UIElementCreationListener;

/** This module registers listeners so that the "Help" menu is extended with items that open the documentation
 * listed by the document manager.
 * Each JMenu component in the application can trigger an event to test if the corresponding menu should be extended.
 * The trigger is the JMenu name; at the moment, the only menu that gets modified is the standard "Help".
 */
public class HelpModule implements UIElementCreationListener, Introspectable {

    /**
     * Bundle keys are the English message texts themselves; Resources_es and Resources_fr map
     * those exact keys to translations.
     */
    static ResourceBundle res=Context.getResources(HelpModule.class);

    /** The Constructor. */
    public HelpModule( Context context ) {
        // Registering here is what makes uiCreated run for each UI element created later, so the
        // module must be built before the Help menu is.
        context.register( UIElementCreated.class, this );
        // The viewer UI is named by a string, so renaming or moving HighCContentViewerUI breaks
        // this only at run time.
        SwingHelpUtilities.setContentViewerUI( "org.zennenor.modules.help.HighCContentViewerUI" );
    }
    /** In order to clone, we have to use Bean functionality to clone this object, since is not directly cloneable. */
    public Object clone() {
        // If bean duplication fails, a warning is logged and this same instance is returned, so
        // callers may get the original rather than a copy.
        Bean bean = Bean.makeBean( this );
        if( bean != null ) return bean.duplicateValue();
        Bean.warning( "Could not clone {1} by bean serialization.", this, null );
    	return this;
    }

    /** Adds the documentation items to the "Help" menu when it is created. */
    public void uiCreated( UIElementCreated event ) {
        DocumentManager context = event.getContext();
        // Only a JMenu whose name is exactly "Help" (case-sensitive) is extended; every other
        // created element is ignored.
        if( event.component instanceof JMenu
        &&  event.name != null 
        &&  event.name.equals("Help") ) {
            JMenu menu=(JMenu)event.component;
            String docs[] = null;
            JMenuItem help = null;
            // Every item goes in at position 1, so each insert pushes the earlier ones down and
            // the last entry ends up directly under position 0.
            int index = 1;		//index at which to insert the item
            String[] menuTitles = context.getHelpMenuTitles();
            String[] menuLocations = context.getHelpMenuLocations();
            // Stops at the shorter array, so unmatched titles or locations are dropped; empty
            // arrays add nothing.
            for( int i=0; i<menuTitles.length && i<menuLocations.length; i++ ) {
                // Under a French default locale the location array entry itself is rewritten, e.g.
                // "manual/x.hs" becomes "fr/manual/x.hs".
                if( "fr".equals( Locale.getDefault().getLanguage() ) )
                    menuLocations[i]= "fr/" + menuLocations[i];            	
                help = makeHelpItem( context, menuTitles[i], menuLocations[i] );
                // A null item means the help set was not found and the menu is left unchanged.
                if( help!=null ) menu.insert( help, index );
            }
        }
    }

    /** The location is the file (PATH) in the jar that contains the docs, without the root, i.e. doc/, as in doc/manual/index.htm
     *  It is case-sensitive!
     */
    JMenuItem makeHelpItem( DocumentManager context, String title, String location ) {
        URL httpURL=null;

        //create the help set and help broker
        HelpSet hs=null; 
        try {
            // The location is resolved under doc/, e.g. "manual/index.htm" becomes
            // "doc/manual/index.htm".
            URL hsURL = ClassRegistry.getResource("doc/"+location);
            // Any exception while resolving or loading the help set is caught, so missing
            // documentation drops one entry instead of failing menu creation.
            hs = new HelpSet(null, hsURL);
        } catch (Exception ee) {
            // {0} is the menu title and {1} the location; the key must match the bundle entries
            // character for character.
            System.err.println(MessageFormat.format( res.getString("Warning: Documentation for {0} (doc/{1}) could not be found."), title, location));
            return null;
        }
        HelpBroker hb = hs.createHelpBroker();

        JMenuItem item = new JMenuItem( title );
        // Choosing the item opens this help set's viewer through its broker.
        item.addActionListener( new CSH.DisplayHelpFromSource( hb ) );
        return item;
    }
}
