/*
 * Paints the bound view into an offscreen image and turns it into a BufferedImage when needed. It
 * then asks for a save location and writes the picture with ImageIO in the format named by the
 * file's extension. Plugins are scanned once at class load, so plugin writers are offered too. The
 * writer format names are fetched on first export and shared by all instances.
 */
package org.zennenor.util.actions;

import java.awt.AWTException;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.ImageCapabilities;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.zennenor.util.HighCContext;
import org.zennenor.util.RecentFiles;
import org.zennenor.util.Workspace;
import org.zennenor.util.view.BaseView;
import org.zennenor.util.view.NodeCursor;

public class ExportPictureAction extends ViewBoundAction {
	
	static ResourceBundle bundle = HighCContext.getBundle(ExportPictureAction.class);
	/**
	 * Filled lazily by the first actionPerformed; the local variable of the same name there only
	 * copies it.
	 */
	private static String[] writerFormats;

	static {
		ImageIO.scanForPlugins();
		writerFormats = null;
	}
	
	public ExportPictureAction(Workspace documentWindow) {
		super(documentWindow, bundle.getString("Export as Picture..."));
	}
	
	/**
	 * Forces a name to end in one of the given extensions, with case-sensitive matching. With
	 * {"png","jpg"}: "a.jpg" is kept, "a.txt" becomes "a.png" (base keeps its dot), "a.PNG"
	 * becomes "a.png", and "a" becomes "a.png". A null file passes through as null. The array must
	 * have at least one entry.
	 */
	private static File withExtension(File unextended, String[] possibleExtensions) {
		if (unextended == null) {
			return null;
		}
		int i;
		String name;
		String base;
		String ext;
		
		name = unextended.getName();
		i = name.lastIndexOf('.');
		if (i >= 0) {
			ext = name.substring(i + 1);
			for (int j = 0; j < possibleExtensions.length; j++) {
				if (possibleExtensions[j].equals(ext)) {
					return unextended;
				}
			}
			base = name.substring(0, i + 1);
			return new File(unextended.getParentFile(), base + possibleExtensions[0]);
		} else {
			return new File(unextended.getParentFile(), name + "." + possibleExtensions[0]);
		}
	}

	private Image captureImage() {
		
		Component component;
		Image result = (Image) null;
		
		component = getBoundView();
		if (component == null) {
			return null;
		}
		Dimension size = component.getSize();
		
		try {
			// Tries an accelerated volatile image first; on AWTException it falls back to
			// createImage, which returns null for a component that is not displayable.
			result = component.createVolatileImage(size.width, size.height, new ImageCapabilities(true));
		} catch (AWTException e) {
			result = component.createImage(size.width, size.height);
		}
		if (result == null) {
			return result;
		}
		Graphics resultGraphics = result.getGraphics();
		// The background is filled before painting so unpainted areas get the view's color. A
		// Graphics that is not a Graphics2D leaves the image unpainted.
		if (resultGraphics instanceof Graphics2D) {
			Graphics2D graphics = (Graphics2D) resultGraphics;
			graphics.setColor(getBoundView().getBackground());
			graphics.fillRect(0, 0, size.width, size.height);
			component.paint(graphics);
			graphics.dispose();
		}
		return result;
	}

	public void actionPerformed(ActionEvent e) {
		String[] writerFormats;
		BaseView contextView;
		Image capture;
		int[] pixels;
		String format;

		contextView = getBoundView(); 
		if (contextView == null) {
			return;
		}

		capture = captureImage();
		
		if (capture == null) {
			setStatusInfo(3, bundle.getString("Could not find the view's image. try again, maybe it will work."));
			return;
		}
		
		// ImageIO.write needs a BufferedImage here, so other images are copied pixel by pixel at
		// the view component's size. TYPE_3BYTE_BGR has no alpha channel.
		if (!(capture instanceof BufferedImage)) {
			int width = contextView.getComponent().getWidth();
			int height = contextView.getComponent().getHeight();
			pixels = NodeCursor.grabPixels(capture, width, height);
			if (pixels != null) {
				capture = new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR);
				((BufferedImage) capture).setRGB(0, 0, width, height, pixels, 0, width);
			} else {
				setStatusInfo(3, bundle.getString("Could not create the image"));
				return;
			}
		}

		if (ExportPictureAction.writerFormats == null) {
			ExportPictureAction.writerFormats = ImageIO.getWriterFormatNames();
		}
		writerFormats = ExportPictureAction.writerFormats;
		
		try {
	
			String[] extensions;
			extensions = writerFormats;

			ExportPictureAction self = this;
			File resultFile;
			resultFile = null;
			{
				// When HighCContext.osType is 2, the AWT FileDialog in save mode is used;
				// otherwise a JFileChooser is used.
				if (HighCContext.osType == 2) {
					FileDialog fd = new FileDialog(self.getMainFrame(), self.getBaseName());
					fd.setDirectory(RecentFiles.lastDirectory());
					fd.setMode(FileDialog.SAVE);
					fd.setFilenameFilter((java.io.FilenameFilter) HighCContext.createFileFilter(extensions, null));
					fd.setVisible(true);
		            if (fd.getDirectory() != null && fd.getFile() != null) {
						resultFile = new File(fd.getDirectory() + File.separator + fd.getFile());
						// Need to prevent a file chooser from returning ".app" bundles.
						if (fd.getFile().endsWith(".app")) {
							resultFile = null;
						}
						if ((resultFile != null) && (resultFile.getParentFile() != null) && (resultFile.getParentFile().exists())) {
							RecentFiles.lastDirectory(resultFile.getParent());
						}
		            }
					fd.setVisible(false);
				} else {
					JFileChooser fileChooser = new JFileChooser(RecentFiles.lastDirectory());
					fileChooser.setDialogTitle(self.getBaseName());
					fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
					fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
					if (extensions != null) {
						fileChooser.setFileFilter(HighCContext.createFileFilter(extensions, null));
					}
					int result = fileChooser.showSaveDialog(self.getMainWindow());
		
					switch (result) {
						case JFileChooser.CANCEL_OPTION:
						case JFileChooser.ERROR_OPTION:
							resultFile = null;
							break;
						default:
							resultFile = fileChooser.getSelectedFile();
							if (resultFile != null) {
								RecentFiles.lastDirectory(resultFile.getParent());
							}
					}
					fileChooser.setVisible(false);
				}
			}
						
			// After the dialog, the name is made to end in a writer format name. A cancelled
			// dialog yields null, and nothing is written.
			resultFile = withExtension(resultFile, extensions);
	
			if (resultFile != null) {
				// Writing goes ahead only for a new file or an existing writable one.
				if (!resultFile.exists() || resultFile.canWrite()) {
					final String fileName = (String) getValue(NAME);
					if (resultFile.exists()) {
						// OK_CANCEL_OPTION returns OK_OPTION, which has the same value as
						// YES_OPTION, so OK overwrites. Any other answer leaves the file
						// untouched.
						switch (JOptionPane.showConfirmDialog(
								getMainWindow(),
								MessageFormat.format(bundle.getString("File {0} exists. Do you want to overwrite it?"), resultFile.getName()),
								fileName,
								JOptionPane.OK_CANCEL_OPTION
						)) {
							case JOptionPane.YES_OPTION:
								// The format is the text after the last dot, so "shot.png" gives
								// "png".
								format = resultFile.getName().lastIndexOf('.') >= 0 ? resultFile.getName().substring(resultFile.getName().lastIndexOf('.')+1) : writerFormats[0];
								ImageIO.write((BufferedImage) capture, format, resultFile);
								break;
							case JOptionPane.NO_OPTION:
							case JOptionPane.CANCEL_OPTION:
							default:
						}
					} else {
						format = resultFile.getName().lastIndexOf('.') >= 0 ? resultFile.getName().substring(resultFile.getName().lastIndexOf('.')+1) : writerFormats[0];
						ImageIO.write((BufferedImage) capture, format, resultFile);
					}
				} else {
					setStatusInfo(2, bundle.getString("The file cannot be written"));
				}
			}
		} catch (IOException ex) {
			// Only IOException is caught here; it is reported on standard error and in the status.
			System.err.println("Error while writing file: " + ex.getMessage());
			setStatusInfo(2, bundle.getString("The file cannot be written"));
		}
	}
}
