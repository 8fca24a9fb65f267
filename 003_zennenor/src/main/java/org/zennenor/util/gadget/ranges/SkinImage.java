/*
 * Loads a skin image described by resource keys under a prefix and paints one chosen state of it
 * into any rectangle. One file holds imageCount state cells side by side, or stacked when
 * vertical, and width and height are the size of one cell. The main image is drawn as nine slices
 * around fixed sizing margins, stretched or tiled. Over it, a second image is drawn centered at
 * its natural size: one of the numbered files, picked by screen DPI or by target size, or else the
 * glyph image. paintAt reloads the numbered files only when the target size changes.
 */
package org.zennenor.util.gadget.ranges;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Locale;

/**
 * スキン画像を管理し、指定されたサイズや状態に応じて描画を行う。
 */
class SkinImage
{
	private Image image;           // 通常の画像
	private String prefix;
	private Insets sizingMargins;  // 画像の伸縮しない(固定)領域
	private Insets contentMargins; // 描画内容の余白
	private boolean tile;          // 伸縮領域を繰り返し描画する
	private boolean sourceShrink;  // 描画先より大きい元画像を縮小して描画する
	private boolean vertical;      // 画像を縦方向に配置している
	/**
	 * Divides the sheet width, or the height when vertical, to give one cell; the constructor
	 * reports an error when it is not positive.
	 */
	private int imageCount;        // 画像が縦横に並んだ配置になっている場合の画像数

	private int fileCount;
	private String sizeType;
	private Image scaledImage;
	/**
	 * Together with lastHeight, this holds the target size used for the last size-based selection;
	 * both start at 0, so the first paintAt with a nonzero size runs the selection.
	 */
	private int lastWidth;
	private int lastHeight;

	private int width;
	int getWidth() { return width; }
	private int height;
	int getHeight() { return height; }

	/**
	 * 設定値<code>[prefix].imagefile</code>などに指定された画像を読み込み、
	 * このオブジェクトで管理する。
	 * @param resources 設定値を取得するリソース
	 * @param prefix 設定値のプレフィックス文字列
	 */
	SkinImage(SkinResources resources, String prefix)
	{
		this.resources = resources;
		this.lastWidth = 0;
		lastHeight = 0;
		this.prefix = prefix;
		// Keys are read through the shared instance r, except the transparency flag, which comes
		// from the given resources.
		SkinResources r = SkinResources.getInstance();
		this.image = SkinResources.loadImage(r
				, prefix + ".imagefile"
				, SkinResources.getBoolean(resources, prefix + ".transparent")
				, r.getColor(prefix + ".transparentcolor"
						, null));

		fileCount = 0;
		// Counts consecutive numbered files and stops at the first gap: with keys imagefile1,
		// imagefile2 and imagefile4, fileCount is 2.
		while (SkinResources.getString(prefix + ".imagefile" + (fileCount + 1)) != null) {
			fileCount++;
		}
		if (fileCount > 0) {
			// By default the middle file is chosen: 3 files give 3/2+1 = 2, and 4 files give 3.
			int selected = fileCount / 2 + 1;

			sizeType = SkinResources.getString(prefix + ".imageselecttype");
			if (sizeType != null) {
				// Locale.ENGLISH keeps case folding independent of the user's locale, so "DPI"
				// still matches "dpi".
				sizeType = sizeType.toLowerCase(Locale.ENGLISH);
			}
			if ("dpi".equals(sizeType)) {
				int dpi = Toolkit.getDefaultToolkit().getScreenResolution();
				selected = 1;
				// Scans from the highest-numbered file down and takes the first whose positive
				// mindpi is at most the screen DPI; keys left unset default to -1 and are skipped.
				// With mindpi2=96, mindpi3=144 and a 120 DPI screen, file 3 fails and file 2 is
				// chosen; if none matches, file 1 stays.
				for (int i = fileCount; i > 0; i--) {
					int mindpi;
					if (0 < (mindpi = r.getInt(prefix + ".mindpi" + i, -1))) {
						if (dpi >= mindpi) {
							selected = i;
							break;
						}
					}
				}
			}
			scaledImage = loadImage(selected);
		}

		imageCount = resources.getInt(prefix + ".imagecount", 1);
		sizingMargins = resources.getInsets(prefix + ".sizingmargins");
		contentMargins = resources.getInsets(prefix + ".contentmargins");
		tile = "tile".equalsIgnoreCase(SkinResources.getString(prefix + ".sizingtype"));
		// A missing setting, returned as null, leaves sourceShrink false.
		sourceShrink = SkinResources.getBoolean(resources, prefix + ".sourceshrink") == Boolean.TRUE;
		vertical = "vertical".equalsIgnoreCase(SkinResources.getString(prefix + ".imagelayout"));
		glyphImage = SkinResources.loadImage(r
				, prefix + ".glyphimagefile"
				, SkinResources.getBoolean(r, prefix + ".glyphtransparent")
				, null);
		Image image;
		image = this.image ;
		// The cell size comes from the main image, or from the scaled image when there is no main
		// image; with neither, width and height stay 0.
		if (image == null && scaledImage != null) {
			image = scaledImage;
		}
		if (image != null) {
			if (imageCount <= 0) {
				SkinResources.reportError(resources);
			}
			width = imageWidth(image);
			height = imageHeight(image);
		}
	}

	private int imageWidth(Image image) {
		// A horizontal sheet 120 pixels wide with imageCount 4 gives cells 30 pixels wide.
		return image.getWidth(null) / (vertical ? 1 : imageCount);
	}
	private int imageHeight(Image image) {
		return image.getHeight(null) / (vertical ? imageCount : 1);
	}

	private Image loadImage(int selected) {
		Boolean transparent;
		if (null == (transparent = SkinResources.getBoolean(SkinResources.getDefault(), prefix + ".transparent"))) {
			// 透過設定がない場合は、Glyphの透過設定を使う
			transparent = SkinResources.getBoolean(SkinResources.getDefault(), prefix + ".glyphtransparent");
		}
		// Reads from the default resources, not this object's; a selected value of 2 loads the key
		// prefix.imagefile2.
		return SkinResources.loadImage(SkinResources.getDefault()
				, prefix + ".imagefile" + selected
				, transparent
				, SkinResources.getDefault().getColor(prefix + ".transparentcolor"
								, null));
	}

	// 画像本来のサイズで、指定した状態の画像を描画する。
	void paint(Graphics g
			, int x, int y
			, int which) {
		// Passing the cell's own size makes the nine-slice copy one to one, with nothing
		// stretched.
		paintAt(g, x, y, width, height, which);
	}

	void paintAt(Graphics g
			, int x, int y, int width, int height // サイズ指定を行う
			, int which // 表示に使うImageを選択する
			) {

		if (image != null || scaledImage != null || glyphImage != null) {
			// An out-of-range state index is reported, but drawing still goes ahead.
			if (which < 0 || which >= imageCount) {
				SkinResources.reportError(resources);
			}
		}
		if (image != null) {
			int copyY = 0;
			// When tiling without shrink, and the cell's stretchable height is larger than the
			// target, the source is shifted down: a 40-pixel cell with 5+5 margins has 30 > 20 for
			// a 20-pixel target, so copyY = 40 - 20 = 20.
			if (this.height - (sizingMargins != null ? sizingMargins.top + sizingMargins.bottom : 0) > height && tile && !sourceShrink) {
				copyY = this.height - height;
			}
			// The source cell origin follows the state index; for example, which 2 in a horizontal
			// sheet of 30-pixel cells starts at x 60.
			drawNineSlices(g, image
					, vertical ? 0 : which * this.width
					, (vertical ? which * this.height : 0) + copyY
					, this.width, this.height
					, sizingMargins
					, tile, sourceShrink
					, x, y, width, height);
		}
		// When the target size changes, this starts from file 1 and walks upward, keeping each
		// file whose cell fits inside the target minus the content margins, and stops at the first
		// that does not fit. File 1 is kept even if it is too large. A 50x50 target with 5-pixel
		// margins leaves 40x40, so files with 16, 32 and 48 pixel cells yield file 2.
		if ("size".equals(sizeType) && fileCount > 1) {
			// サイズ指定タイプがサイズ切り替えの場合
			if ((lastWidth != width || lastHeight != height)) {
				// サイズが前回と変化した場合
				scaledImage = loadImage(1);
				for (int i = 2; i <= fileCount; i++) {
					Image tempImage = loadImage(i);
					int imageWidth;
					int imageHeight;
					if (contentMargins != null) {
						imageWidth = width - (contentMargins.left + contentMargins.right);
						imageHeight = height - (contentMargins.top + contentMargins.bottom);
					} else {
						imageWidth = width;
						imageHeight = height;
					}
					if (imageWidth(tempImage) > imageWidth || imageHeight(tempImage) > imageHeight) {
						break;
					} else {
						scaledImage = tempImage;
					}
				}
				lastWidth = width;
				lastHeight = height;
			}
		}
		Image scaledImage;
		scaledImage = this.scaledImage ;
		// Falls back to the glyph image when there is no numbered file.
		if (scaledImage == null) {
			scaledImage = glyphImage;
		}
		if (scaledImage != null) {
			int scaledWidth = imageWidth(scaledImage);
			int scaledHeight = imageHeight(scaledImage);
			// Centers the cell in the target: x 10 and width 50 with a 16-pixel cell give x2 = 10
			// + 17 = 27.
			int x1 = vertical ? 0 : which * scaledWidth
							, y1 = vertical ? which * scaledHeight : 0
							, x2 = x + (width - scaledWidth) / 2
									, y2 = y + (height - scaledHeight) / 2;
			g.drawImage(scaledImage
					, x2, y2, x2 + scaledWidth, y2 + scaledHeight
					, x1, y1, x1 + scaledWidth, y1 + scaledHeight
					, null);
		}
	}

	/**
	 * 画像から9スライスを構成して描画する。tile指定時は辺と中央部を繰り返し描画する。
	 * @param g
	 * @param image
	 * @param x2 元画像内の X座標
	 * @param y2 元画像内の Y座標
	 * @param width2 元画像内のサイズ
	 * @param height2 元画像内のサイズ
	 * @param sizingMargins
	 * @param x1 描画先座標
	 * @param y1 描画先座標
	 * @param width1 描画先のサイズ
	 * @param height1 描画先のサイズ
	 */
	private static void drawNineSlices(Graphics g
			, Image image
			, int x2, int y2, int width2, int height2
			, Insets sizingMargins
			, boolean tile, boolean sourceShrink
			, int x1, int y1, int width1, int height1) {
		// Null margins make every margin 0, so the whole cell becomes the center piece and the
		// edge and corner pieces are empty.
		int t, b, l, r;
		if (sizingMargins != null) {
			t = sizingMargins.top;
			b = sizingMargins.bottom;
			l = sizingMargins.left;
			r = sizingMargins.right;
		} else {
			t = b = l = r = 0;
		}
		// In tile mode, the center and edge pieces are repeated at source size through drawTiled;
		// otherwise each piece is stretched by mapping its source rectangle onto its destination
		// rectangle.
		if (tile) {
			// 中央部
			drawTiled(g, image
					, x1 + l, y1 + t, width1 - l - r, height1 - t - b
					, x2 + l, y2 + t, width2 - l - r, height2 - t - b, sourceShrink);
			// 辺 左右上下
			drawTiled(g, image
					, x1, y1 + t, l, height1 - t - b
					, x2, y2 + t, l, height2 - t - b, sourceShrink);
			drawTiled(g, image
					, x1 + width1 - r, y1 + t, r, height1 - t - b
					, x2 + width2 - r, y2 + t, r, height2 - t - b, sourceShrink);
			drawTiled(g, image
					, x1 + l, y1, width1 - l - r, t
					, x2 + l, y2, width2 - l - r, t, sourceShrink);
			drawTiled(g, image
					, x1 + l, y1 + height1 - b, width1 - l - r, b
					, x2 + l, y2 + height2 - b, width2 - l - r, b, sourceShrink);
		} else {
			// 中央部
			g.drawImage(image
					, x1 + l, y1 + t, x1 + width1 - r, y1 + height1 - b
					, x2 + l, y2 + t, x2 + width2 - r, y2 + height2 - b
					, null);
			// 辺 左右上下
			g.drawImage(image
					, x1, y1 + t, x1 + l, y1 + height1 - b
					, x2, y2 + t, x2 + l, y2 + height2 - b
					, null);
			g.drawImage(image
					, x1 + width1 - r, y1 + t, x1 + width1, y1 + height1 - b
					, x2 + width2 - r, y2 + t, x2 + width2, y2 + height2 - b
					, null);
			g.drawImage(image
					, x1 + l, y1, x1 + width1 - r, y1 + t
					, x2 + l, y2, x2 + width2 - r, y2 + t
					, null);
			g.drawImage(image
					, x1 + l, y1 + height1 - b, x1 + width1 - r, y1 + height1
					, x2 + l, y2 + height2 - b, x2 + width2 - r, y2 + height2
					, null);
		}
		// 角
		g.drawImage(image
				, x1, y1, x1 + l, y1 + t
				, x2, y2, x2 + l, y2 + t
				, null);
		// Corner pieces have the same size in source and destination, so in both modes they are
		// copied undistorted, anchored to the far edges of the target.
		g.drawImage(image
				, x1 + width1 - r, y1, x1 + width1, y1 + t
				, x2 + width2 - r, y2, x2 + width2, y2 + t
				, null);
		g.drawImage(image
				, x1, y1 + height1 - b, x1 + l, y1 + height1
				, x2, y2 + height2 - b, x2 + l, y2 + height2
				, null);
		g.drawImage(image
				, x1 + width1 - r, y1 + height1 - b, x1 + width1, y1 + height1
				, x2 + width2 - r, y2 + height2 - b, x2 + width2, y2 + height2
				, null);
	}

	private static void drawTiled(Graphics g
			, Image image
			, int x1, int y1, int width1, int height1
			, int x2, int y2, int width2, int height2, boolean sourceShrink) {
		// Any empty rectangle draws nothing; for example, zero margins leave the edge strips with
		// no width.
		if (width1 > 0 && height1 > 0 && width2 > 0 && height2 > 0) {
			if (sourceShrink && (width2 > width1 || height2 > height1)) {
				// When the source is larger in both directions, the piece is simply scaled down
				// once.
				if (width2 > width1 && height2 > height1) {
					// ベースサイズより小さい幅と高さの場合
					g.drawImage(image, x1, y1, x1 + width1, y1 + height1, x2, y2, x2 + width2, y2 + height2, null);
				} else if (height2 > height1) {
					// ベースサイズより小さい高さの場合
					BufferedImage base = new BufferedImage(width2, height1, BufferedImage.TYPE_INT_ARGB);
					// When only the height is larger, the piece is squeezed to height1 in a buffer
					// and then repeated across; the variable y walks along x, so width1 70 with
					// width2 30 draws 30, 30 and 10.
					Graphics g2 = base.getGraphics();
					g2.drawImage(image, 0, 0, width2, height1, x2, y2, x2 + width2, y2 + height2, null);
					int y = x1;
					do {
						int w = Math.min(width2, (x1 + width1 - y));
						g.drawImage(base, y, y1, y + w, y1 + height1, 0, 0, w, height1, null);
						y = y + w;
					} while (y < x1 + width1);
					g2.dispose();
				} else {
					// ベースサイズより小さい幅の場合
					BufferedImage base = new BufferedImage(width1, height2, BufferedImage.TYPE_INT_ARGB);
					// When only the width is larger, the piece is squeezed to width1 and then
					// repeated downward, with x walking along y.
					Graphics g2 = base.getGraphics();
					g2.drawImage(image, 0, 0, width1, height2, x2, y2, x2 + width2, y2 + height2, null);
					int x = y1;
					do {
						int h = Math.min(height2, (y1 + height1 - x));
						g.drawImage(base, x1, x, x1 + width1, x + h, 0, 0, width1, h, null);
						x = x + h;
					} while (x < y1 + height1);
					g2.dispose();
				}
			} else {
				// 元画像のサイズ通りにタイル状に描画する
				for (int x = y1; x < y1 + height1; x += height2) {
					int h = Math.min(height2, (y1 + height1 - x));
					for (int y = x1; y < x1 + width1; y += width2) {
						int w = Math.min(width2, (x1 + width1 - y));
						g.drawImage(image, y, x, y + w, x + h, x2, y2, x2 + w, y2 + h, null);
					}
				}
			}
		}
	}

	/**
	 * Supplies the cell count, the margins and the main image's transparency flag, and is where
	 * errors are reported.
	 */
	private final SkinResources resources;
	/**
	 * Drawn centered only when no numbered file was loaded.
	 */
	private Image glyphImage;
}
