/*
 * Saves pieces to real files under a temporary home folder and reads them back through the
 * program's own actions. A piece is written with SaveDocument.exportTo, which stands in for Save
 * As behind the file chooser. It is then reopened with OpenPiece, inserted as a library with
 * InsertLibrary, or reopened from the Recent Files menu. Opening and inserting finish on other
 * threads, so the tests poll for up to 5 s. All tests share one application context, created once
 * with the full program's settings.
 */
package org.zennenor.util.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.zennenor.upic.app.JUpic;
import org.zennenor.upic.app.LevelConverter;
import org.zennenor.upic.app.actions.InsertLibrary;
import org.zennenor.upic.app.actions.OpenPiece;
import org.zennenor.upic.model.AdditiveSineWaveform;
import org.zennenor.upic.model.CompositeWaveform;
import org.zennenor.upic.model.Envelope;
import org.zennenor.upic.model.Link;
import org.zennenor.upic.model.Piece;
import org.zennenor.upic.model.SimpleSound;
import org.zennenor.upic.model.SoundInstance2;
import org.zennenor.upic.model.SoundTemplate;
import org.zennenor.util.ObfuscatedContext;
import org.zennenor.util.RecentFiles;

public class SaveDocumentTest {

    private static SimpleSound sound(String name, double f) {
        // Builds a two-point line from f at time 0 to 1.5 f at time 1. For 440 this gives 440 to
        // 660. It names the envelope "flat" and the waveform "organ", so a piece using it must
        // hold both.
        SimpleSound s = new SimpleSound();
        s.setName(name);
        s.setEnvelope("flat");
        s.setWaveform("organ");
        s.getTags().add("melody");
        s.addPoint(0.0, f);
        s.addPoint(1.0, f * 1.5);
        return s;
    }

    private static File home;

    @BeforeClass
    public static void context() throws Exception {
        // A temporary file is deleted and recreated as a folder, giving a fresh empty directory
        // for each run.
        home = File.createTempFile("home", "");
        home.delete();
        home.mkdirs();
        // Pointing user.home at that folder sends anything the program writes under the home
        // directory there for the whole class.
        System.setProperty("user.home", home.getPath());
        // A context is created only if none exists yet or it has no params, so this setup can run
        // again in the same JVM.
        if (ObfuscatedContext.getInstance() == null || ObfuscatedContext.getInstance().getParams() == null)
            new ObfuscatedContext(new JUpic(new String[0]));
    }

    @Test
    public void savedPieceOpensAgainWithTheSameContent() throws Exception {

        Piece piece = new Piece();
        Envelope flat = new Envelope("flat");
        flat.addPoint(0, 1);
        flat.addPoint(1, 1);
        piece.getEnvelopes().add(flat);
        AdditiveSineWaveform organ = new AdditiveSineWaveform("organ");
        organ.setWeights(new double[] { 1, 0.5 });
        piece.getWaveforms().add(organ);
        piece.addSound(sound("1", 440));
        piece.addSound(sound("2", 5));
        piece.getModulators().add(new Link("2", "1", 1));
        SoundTemplate pattern = new SoundTemplate("pattern");
        pattern.getSounds().add(sound("", 220));
        // The template is reparented to the piece before it is added, as is the composite below,
        // so their sounds can use the piece's elements.
        pattern.reparent(piece);
        piece.getTemplates().add(pattern);
        SoundInstance2 instance = new SoundInstance2(piece, "pattern");
        instance.setStart(2.0);
        piece.addSound(instance);
        // a waveform made of sounds, as Make As Waveform makes it
        CompositeWaveform composite = new CompositeWaveform("composite");
        composite.getSounds().add(sound("", 110));
        composite.reparent(piece);
        piece.getWaveforms().add(composite);

        LevelConverter window = new LevelConverter(piece);
        File file = new File(home, "song.upiz");
        // Save As, behind the file chooser
        new SaveDocument(window, true).exportTo(new FileOutputStream(file), file);
        assertEquals("song", piece.getName());
        assertFalse(piece.modified());
        // Save writes the same file again, without asking
        piece.setDuration(4.0);
        // Save without asking writes to the file Save As chose, so the reopened piece must carry
        // the 4 s duration set just before.
        new SaveDocument(window, false).actionPerformed(null);

        // opened in the untitled window of a new piece
        LevelConverter untitled = new LevelConverter(new Piece());
        open(new OpenPiece(untitled, file.getPath()), untitled);
        // A distinct object that is still equal shows the file round-trips every element added
        // above.
        assertNotSame(piece, untitled.getPiece());
        assertEquals(piece, untitled.getPiece());
        assertEquals("song", untitled.getPiece().getName());
        // the reopened composite finds the piece's envelopes for its sounds
        assertEquals(flat, ((CompositeWaveform) untitled.getPiece().getWaveform("composite")).getEnvelope("flat"));
    }

    @Test
    public void saveFindsAFileSavedInAFolderWhoseNameHasASpace() throws Exception {
        File folder = new File(home, "my pieces");
        folder.mkdirs();
        File file = new File(folder, "tune.upic");
        LevelConverter window = new LevelConverter(new Piece());
        // The folder name holds a space; Save must still report the very same File it was given.
        new SaveDocument(window, true).exportTo(new FileOutputStream(file), file);
        // the file Save writes again, without asking
        assertEquals(file, new SaveDocument(window, false).currentFile());
    }

    @Test
    public void insertedLibraryLendsItsElementsToThePiece() throws Exception {
        Piece sounds = new Piece();
        Envelope soft = new Envelope("soft");
        soft.addPoint(0, 0);
        soft.addPoint(1, 1);
        sounds.getEnvelopes().add(soft);
        File file = new File(home, "sounds.upic");
        new SaveDocument(new LevelConverter(sounds), true).exportTo(new FileOutputStream(file), file);

        Piece piece = new Piece();
        LevelConverter window = new LevelConverter(piece);
        InsertLibrary insert = new InsertLibrary(window);
        // the file chosen
        AbstractOpenFile.setCurrentFile(insert, file);
        insert.actionPerformed(null);
        // The library is added on another thread, so this polls up to 100 times at 50 ms.
        for (int i = 0; i < 100 && piece.getLibrarys().isEmpty(); i++)
            Thread.sleep(50);
        assertEquals("sounds", piece.getLibrary(0).getName());
        // The library lends its elements under its name and a colon, so "soft" becomes
        // "sounds:soft".
        assertEquals(soft, piece.getEnvelope("sounds:soft"));
    }

    @Test
    public void removedLibraryLendsNoMoreElements() throws Exception {
        Piece sounds = new Piece();
        Envelope soft = new Envelope("soft");
        sounds.getEnvelopes().add(soft);
        Piece piece = new Piece();
        LevelConverter window = new LevelConverter(piece);
        piece.addLibrary(new org.zennenor.upic.model.SoundLibrary("sounds", "sounds.upic", sounds, false));
        assertEquals(soft, piece.getEnvelope("sounds:soft"));
        // removed as the '-' button of the element lists removes it
        window.getRootBean().findChild("librarys").removeAttribute("0");
        // A name with no owner falls back to the default envelope.
        assertEquals(Envelope.defaultEnvelope, piece.getEnvelope("sounds:soft"));
    }

    /** A library found elsewhere, as the file chooser of a library not found gives it, keeps its name. */
    @Test
    public void libraryFoundElsewhereLendsItsElementsUnderItsName() throws Exception {
        Piece sounds = new Piece();
        Envelope soft = new Envelope("soft");
        sounds.getEnvelopes().add(soft);
        File file = new File(home, "found.upic");
        new SaveDocument(new LevelConverter(sounds), true).exportTo(new FileOutputStream(file), file);
        Piece piece = new Piece();
        // The library starts with a path to a folder that does not exist and no piece loaded.
        org.zennenor.upic.model.SoundLibrary found = new org.zennenor.upic.model.SoundLibrary("found", "gone/", null, false);
        piece.addLibrary(found);
        // Setting the local path loads the saved file, while the library keeps the name it was
        // created with.
        found.setLocalPath(file);
        assertEquals("found", found.getName());
        assertEquals(soft, piece.getEnvelope("found:soft"));
    }

    /** Opens the file as OpenPiece does from File > Open, into a new untitled window. */
    private static LevelConverter open(Action open, LevelConverter untitled) throws Exception {
        // the first untitled window is the one reused
        ObfuscatedContext.getInstance().getWindows().add(0, untitled);
        // Opening finishes on another thread; the poll below waits until the piece has sounds, so
        // it works only for files that contain at least one sound.
        open.actionPerformed(null);
        for (int i = 0; i < 100 && untitled.getPiece().getSounds().isEmpty(); i++)
            Thread.sleep(50);
        // Removing the window again keeps it from being reused by the next open.
        ObfuscatedContext.getInstance().removeWindow(untitled);
        return untitled;
    }

    @Test
    public void recentFilesMenuOpensAFileAgain() throws Exception {
        Piece piece = new Piece();
        piece.addSound(sound("1", 330));
        File file = new File(home, "tune.upic");
        new SaveDocument(new LevelConverter(piece), true).exportTo(new FileOutputStream(file), file);
        LevelConverter first = new LevelConverter(new Piece());
        open(new OpenPiece(first, file.getPath()), first);

        JMenu recent = RecentFiles.makeMenu(first);
        MenuListener[] listeners = recent.getMenuListeners();
        // Calling every menuSelected listener by hand lets the menu fill its items, as opening it
        // would.
        for (int i = 0; i < listeners.length; i++)
            listeners[i].menuSelected(new MenuEvent(recent));
        JMenuItem item = null;
        for (int i = 0; i < recent.getItemCount(); i++)
            if (file.getPath().equals(recent.getItem(i).getText()))
                item = recent.getItem(i);
        // If no item shows the file's path, item stays null and this line fails with a
        // NullPointerException.
        LevelConverter second = open(item.getAction(), new LevelConverter(new Piece()));
        assertEquals(piece, second.getPiece());
    }
}
