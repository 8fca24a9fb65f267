package org.zennenor.util.gadget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.net.UnknownServiceException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import org.zennenor.util.ClassRegistry;
import org.zennenor.util.Context;

/** Shows HTML pages found according to ClassRegistry rules.
 * Optionally offers back and forward navigation and a close button.
 * Pages are UTF-8 coded.
 */
public class HtmlBrowser extends JPanel implements HyperlinkListener {
  /*
   * Constants
   */
  private static final long serialVersionUID = 1L;
  static ResourceBundle res=Context.getResources(HtmlBrowser.class);
  
  
  /*
   * Poperties
   */
  String name;
  String pageName;
  boolean hasCloseButton=false;
  
  
  /*
   * Constituents
   */
  JTextPane helpText=null;
  URL history[];
  int actHistoryEntry=-1;
  JButton backButton;
  JButton forwardButton;
  JButton okButton; 
  JPanel panel;


  /** Creates a navigating html browser.
   *
   * @param name The name that is shown in the menu/tab.
   * @param pageName The (relative) name of the page we want to show.
   * @param hasCloseButton The panel has a close button on a panel at its bottom
   * @param hasHistory Whether a backwards/forwards history is kept.
   */
  public HtmlBrowser(String name,String pageName,boolean hasCloseButton,boolean hasHistory) {
    this.name=name;
    this.pageName=pageName; 
    this.hasCloseButton=hasCloseButton;
    // The history holds at most 16 pages. Without history the array stays null, and every history
    // method returns at once.
    if(hasHistory)history=new URL[16];
    actHistoryEntry=-1;
    initUI();
  }
  
  /** Sets the title of the OK button.
   * 
   * @param title The new title.
   */
  public void setCloseTitle(String title) {okButton.setText(title);}

  /*
   * Implementation
   */
  void initUI() {
    //Create browser
    helpText=new JTextPane();
    helpText.setContentType("text/html; charset=\"UTF-8\""); //$NON-NLS-1$
    helpText.addHyperlinkListener(this);
    helpText.setEditable(false);
    helpText.setMargin(new Insets(10,10,10,10));
    helpText.setBackground(Color.white);

    //Create panel
    setLayout(new java.awt.BorderLayout());
    add(new JScrollPane(helpText),BorderLayout.CENTER);

    //Create button panel 
    if(hasCloseButton) {
      panel=new JPanel();
      panel.setBackground(Color.white);
      add(panel,BorderLayout.SOUTH);
      
      //Create back and forth buttons
      if(history!=null) {
        //Create back buttons
        backButton=new JButton(res.getString("Back")); //$NON-NLS-1$
        backButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            backward();
          }
        });
        panel.add(backButton);
          
        //Create forward button
        forwardButton=new JButton(res.getString("Forward")); //$NON-NLS-1$
        forwardButton.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
           forward();
          }
         });
        panel.add(forwardButton);
      }

      //Create close button
      okButton=new JButton(res.getString("Close")); //$NON-NLS-1$
      okButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Hide the window that contains this browser
          Component component=(Component)e.getSource();
          // Climbs from the button to the enclosing window. If the topmost parent is not a window,
          // nothing is hidden.
          while(component.getParent()!=null && !(component instanceof Window)) {
            component=component.getParent();
          }
          if(component!=null?(component instanceof Window):false) {
            ((Window)component).setVisible(false);
          }
        }
      });
      panel.add(okButton);
    }
    
    //Set it to the selected system page
    setPreferredSize(new Dimension(540,500));
    try {
      // Reset so the first page is stored at index 0.
      actHistoryEntry=-1;
      URL url=findURL(pageName);
      if(url!=null) {
        addHistoryEntry(url);
        enableHistoryButtons();
        // The page is loaded only after the history buttons are updated. A load failure is
        // reported on the error stream, and the pane stays empty.
        helpText.setPage(url);
      }
    } catch (Exception ex) {
      System.err.println(MessageFormat.format(res.getString("Could not find page {0}"),pageName)); //$NON-NLS-1$
    }
  }
  
  /** Find a url according to our standard search rules.
   * 
   * @param name The (relative) name of the resource.
   * @return The URL found.
   */
  public URL findURL(String name) {
    return ClassRegistry.getResource(name);
  }


  /** Called when a hyperlink is clicked.
   */
  public void hyperlinkUpdate(HyperlinkEvent e) {
    // Hover enter and exit events are ignored. Only a click follows a link.
    if(e.getEventType()!=HyperlinkEvent.EventType.ACTIVATED) {
      return;
    }

    /*
     * Links the context can open are handled there; all others are shown here.
     */
    URL url=e.getURL();
    // If the context opens the link itself, this browser does not load it.
    if(url==null || Context.get().openLink(url))return;

    //Otherwise we show it ourselves
    load(url,true);
  }
  
  /** Loads a page and does all other necessities. 
   * 
   * @param url The page to be loaded.
   * @param addToHistory Should this entry be added to the history?
   */
  private void load(URL url,boolean addToHistory) {
    //Show it
    try {
      // The entry is recorded before loading, so a page that fails still takes a history slot.
      if(addToHistory)addHistoryEntry(url);
      enableHistoryButtons();
      helpText.setPage(url);
    } catch (UnknownServiceException ex) {
      //Show error
      try {
        helpText.setPage(findURL("doc/notBrowser.html")); //$NON-NLS-1$
      } catch (Exception ex2) {}                
      System.err.println(MessageFormat.format(res.getString("Error loading {0}"),url)); //$NON-NLS-1$
    } catch (Exception ex) {
      //Show error
      try {
        helpText.setPage(findURL("doc/notFound.html")); //$NON-NLS-1$
      } catch (Exception ex2) {}                
      System.err.println(MessageFormat.format(res.getString("Error loading {0}"),url)); //$NON-NLS-1$
    }
  }

  /** Moves back in the navigation history. 
   */
  private void backward() {
    if(history==null)return;
    
    // Going back needs an earlier, non-empty slot. Index 0 or -1 cannot go back.
    if(actHistoryEntry<=0)return;
    if(history[actHistoryEntry-1]==null)return;

    actHistoryEntry--;
    load(history[actHistoryEntry],false);
  }

  /** Moves forward in the navigation history.
   */
  private void forward() {
    if(history==null)return;

    // Going forward needs a later slot that holds a page.
    if(actHistoryEntry>=history.length-1)return;
    if(history[actHistoryEntry+1]==null)return;

    actHistoryEntry++;
    load(history[actHistoryEntry],false);
  }
 
  /** Enables the buttons according to current navigation history.
   */
  private void enableHistoryButtons() {
    if(history==null)return;

    if(backButton!=null) {
      // Buttons exist only with a close panel. History alone does not create them.
      backButton.setEnabled(actHistoryEntry>0 && history[actHistoryEntry-1]!=null);
    }
    if(forwardButton!=null) {
      forwardButton.setEnabled(actHistoryEntry<history.length-1 && history[actHistoryEntry+1]!=null);
    }
  }
  
  /** Adds an entry to the history.
   * 
   * @param url The url to add.
   */
  private void addHistoryEntry(URL url) {
    if(history==null)return;
    
    //Move history if necessary
    actHistoryEntry++;
    // When full, older entries shift down by one and the oldest is dropped. Example: at index 15,
    // the next add moves slots 1..15 to 0..14 and stores the new page at 15.
    while(actHistoryEntry>=history.length) {
      for(int i=1; i<history.length; i++) {
        history[i-1]=history[i];
      }
      actHistoryEntry--;
    }
    
    //Add entry
    history[actHistoryEntry]=url;
    for(int i=actHistoryEntry+1; i<history.length; i++)history[i]=null;
  }
  
  /** Returns the bottom panel or null if none is set.
   * 
   * @return The bottom panel that contains the close button
   */
  public JPanel getPanel() {return panel;}
}
