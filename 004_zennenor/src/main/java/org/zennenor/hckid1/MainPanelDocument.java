package org.zennenor.hckid1;

import java.awt.Container;

import javax.swing.JMenuBar;

import org.zennenor.upic.app.UpicApplication;
import org.zennenor.util.Document;

final class MainPanelDocument extends UpicApplication {
    MainPanelDocument(Document doc) {
       super(doc);
    }

    /**
     * A new MainPanel is built and stored as the view container on every call.
     */
    public final Container getContentContainer() {
      viewContainer = new MainPanel(this);
      return viewContainer;
    }
    public final JMenuBar createMenuBar() {
       // This app shows no menu bar.
       return null;
    }
  }
