/*
 * Wraps an Android canvas with the drawing calls the page views use: boxes with chosen rounded
 * corners, lines, triangles, aligned and clipped text, scaled images, and text measuring. Each
 * drawing call builds its own Paint from its arguments, so one call never leaks colour or style
 * into the next. Integer Positions become float edges from x to x+width and from y to y+height.
 * clipRect and restoreClip must be called in pairs, because they save and restore the underlying
 * canvas state.
 */
package com.welmerex.gaea.client.config;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.welmerex.gaea.client.html.view.FormElement;

/**
 * The page's drawing surface over Android's canvas. Alignments: 0 left/top, 50 center/middle,
 * 100 right/bottom.
 */
public class Canvas {

	/** Which corners of a rectangle are rounded. */
	public static final int CORNER_ALL = 15;
	/**
	 * Corner bits (see roundPath): 9 is 1|8, both left corners; 6 is 2|4, both right corners; 15
	 * sets all four.
	 */
	public static final int CORNERS_LEFT = 9;
	public static final int CORNERS_RIGHT = 6;

	public android.graphics.Canvas canvas;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public Canvas(android.graphics.Canvas canvas) {
		this.canvas = canvas;
	}

	public Paint getPaint() {
		return paint;
	}

	public Position getClipRect() {
		// getClipBounds gives edges, and width() and height() turn them back into a size for the
		// Position.
		Rect r = canvas.getClipBounds();
		return new Position(r.left, r.top, r.width(), r.height());
	}

	/** Fills r with color, the given corners rounded by radius (0: none). */
	public void drawRoundRect(Position r, int radius, int borderWidth, int color, int corners,
			Paint.Style style) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setStyle(style);
		// A stroke width matters only for stroke styles; leaving it at 0 keeps Android's one-pixel
		// hairline.
		if (borderWidth > 0) {
			p.setStrokeWidth(borderWidth);
		}
		canvas.drawPath(roundPath(r, radius, corners), p);
	}

	/**
	 * A box: filled with fillColor, then outlined borderWidth wide in borderColor. square draws
	 * sharp corners; alpha below 0 keeps the colours' own alpha.
	 */
	public void drawRoundRect(Position r, int borderColor, int fillColor, int borderWidth,
			int radius, boolean square, double alpha) {
		int rad = square ? 0 : radius;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setStyle(Paint.Style.FILL);
		p.setColor(fillColor);
		// alpha is a 0..1 fraction scaled to 0..255, so 0.5 gives 127. The border's setColor below
		// resets alpha, so it applies to the fill only.
		if (alpha >= 0) {
			p.setAlpha((int) (alpha * 255));
		}
		RectF rf = new RectF(r.x, r.y, r.x + r.width, r.y + r.height);
		canvas.drawRoundRect(rf, rad, rad, p);
		if (borderWidth > 0) {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(borderWidth);
			p.setColor(borderColor);
			// A stroke is centred on its path, so the outline rectangle is pulled in by half the
			// width to keep the whole border inside r. For example, width 4 moves each edge in by
			// 2.
			float h = borderWidth / 2f;
			canvas.drawRoundRect(new RectF(rf.left + h, rf.top + h, rf.right - h, rf.bottom - h),
					rad, rad, p);
		}
	}

	/** Fills r with color (the two middle numbers are unused by the callers: 0, 0). */
	public void drawRect(Position r, int color, int unused1, int unused2, Paint.Style style) {
		// Passing outline 0 takes the fill branch with the given style.
		drawRect(r, 0, 0, color, 0, style);
	}

	/** outline 1 strokes r borderWidth wide in color, 0 fills it; corners is which side rounds. */
	public void drawRect(Position r, int borderWidth, int outline, int color, int corners,
			Paint.Style style) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		// Any outline value other than 1 uses style. The stroke is at least 1 pixel wide, so a 0
		// border still shows.
		if (outline == 1) {
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(Math.max(1, borderWidth));
		} else {
			p.setStyle(style);
		}
		canvas.drawRect(r.x, r.y, r.x + r.width, r.y + r.height, p);
	}

	public void drawLine(int x1, int y1, int x2, int y2, int color, int width) {
		Paint p = new Paint();
		p.setColor(color);
		// Widths below 1 are raised to 1, so a zero-width line still draws one pixel wide.
		p.setStrokeWidth(Math.max(1, width));
		canvas.drawLine(x1, y1, x2, y2, p);
	}

	/** Draws text in r aligned by hAlign / vAlign; maxLength below 0 draws all of it. */
	public void drawText(String text, int color, Position r, int hAlign, int vAlign,
			TextStyle style, int maxLength) {
		if (text == null || text.length() == 0) {
			return;
		}
		// The text is cut by characters before it is measured, so alignment uses the shortened
		// text; maxLength 0 draws nothing.
		if (maxLength >= 0 && text.length() > maxLength) {
			text = text.substring(0, maxLength);
		}
		Paint p = textPaint(color, style);
		Paint.FontMetricsInt fm = p.getFontMetricsInt();
		float w = p.measureText(text);
		float x = r.x;
		// 100 or more right-aligns, and any value from 1 to 99 centres, not only 50. For example,
		// r 100 wide and text 40 wide centre at x = r.x + 30.
		if (hAlign >= 100) {
			x = r.x + r.width - w;
		} else if (hAlign > 0) {
			x = r.x + (r.width - w) / 2f;
		}
		int th = fm.descent - fm.ascent;
		// ascent is negative, so r.y - ascent puts the baseline one ascent below the top and the
		// glyph tops touch r.y. Centring with height 40, ascent -12 and descent 4 gives th 16 and
		// y = r.y + 12 + 12 = r.y + 24.
		int y = r.y - fm.ascent;
		if (vAlign >= 100) {
			// Bottom alignment rests the descent on r's bottom edge.
			y = r.y + r.height - fm.descent;
		} else if (vAlign > 0) {
			y = r.y + (r.height - th) / 2 - fm.ascent;
		}
		canvas.drawText(text, x, y, p);
	}

	/** drawText cut to r. */
	public void drawClippedText(String text, int color, Position r, int hAlign, int vAlign,
			TextStyle style, int maxLength, Paint paint) {
		// Saving and restoring around the draw keeps the clip from staying on the canvas. The text
		// paint is built from color and style, not from the paint argument.
		clipRect(r, null);
		drawText(text, color, r, hAlign, vAlign, style, maxLength);
		restoreClip(r, null);
	}

	/** Draws the image scaled into r. */
	public void drawImage(Bitmap image, Paint paint, Position r, FormElement owner) {
		// A null source rectangle takes the whole bitmap, which is then stretched to fill r
		// without keeping its aspect ratio.
		canvas.drawBitmap(image, null, new Rect(r.x, r.y, r.x + r.width, r.y + r.height), paint);
	}

	/** Fills the triangle p1 p2 p3 with color. */
	public void fillTriangle(Point p1, Point p2, Point p3, int color, Paint.Style style) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		p.setStyle(style);
		Path path = new Path();
		path.moveTo(p1.x, p1.y);
		path.lineTo(p2.x, p2.y);
		path.lineTo(p3.x, p3.y);
		// Closing joins p3 back to p1, so a stroke style outlines all three sides.
		path.close();
		canvas.drawPath(path, p);
	}

	/** Width of text in the style, in pixels. */
	public int measureText(TextStyle style, String text) {
		// The width is rounded up, so a box sized to the result never cuts off the last pixel; the
		// colour plays no part in measuring.
		return (int) Math.ceil(textPaint(0, style).measureText(text));
	}

	/** Cuts the drawing to r (saved first, see restoreClip). */
	public void clipRect(Position r, com.welmerex.gaea.client.html.HtmlPage page) {
		// Saving before clipping lets restoreClip's restore undo just this clip; calls nest like a
		// stack.
		canvas.save();
		canvas.clipRect(r.x, r.y, r.x + r.width, r.y + r.height);
	}

	/** Back to the cut before the last clipRect. */
	public void restoreClip(Position r, com.welmerex.gaea.client.html.HtmlPage page) {
		canvas.restore();
	}

	/** Paint for a text run of the style in color. */
	public static Paint textPaint(int color, TextStyle style) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(color);
		// A null style or a size of 0 falls back to 16 pixels.
		int size = style != null && style.size > 0 ? style.size : 16;
		p.setTextSize(size);
		int tf = Typeface.NORMAL;
		// Bits 16 and 32 add bold and italic and can combine, so flags 48 gives bold italic; bit 8
		// (plain) adds neither.
		if (style != null && (style.flags & 16) != 0) {
			tf |= Typeface.BOLD;
		}
		if (style != null && (style.flags & 32) != 0) {
			tf |= Typeface.ITALIC;
		}
		p.setTypeface(Typeface.defaultFromStyle(tf));
		return p;
	}

	private static Path roundPath(Position r, int radius, int corners) {
		// A negative radius counts as 0.
		float rad = Math.max(0, radius);
		// Bit 1 is top-left, 2 top-right, 4 bottom-right and 8 bottom-left, matching
		// addRoundRect's corner order below. Each rounded corner uses the radius for both its x
		// and y.
		float tl = (corners & 1) != 0 ? rad : 0;
		float tr = (corners & 2) != 0 ? rad : 0;
		float br = (corners & 4) != 0 ? rad : 0;
		float bl = (corners & 8) != 0 ? rad : 0;
		Path path = new Path();
		path.addRoundRect(new RectF(r.x, r.y, r.x + r.width, r.y + r.height),
				new float[] { tl, tl, tr, tr, br, br, bl, bl }, Path.Direction.CW);
		return path;
	}
}
