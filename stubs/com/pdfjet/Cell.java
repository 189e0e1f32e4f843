// Replaces PDFjet's Cell: one line of text in a box, aligned left, centre or right.
package com.pdfjet;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

public class Cell {

	static final int CENTER = 1048576;
	static final int RIGHT = 2097152;
	static final float PADDING = 2f;

	final Font font;
	String text;
	float width = 70f;
	int align = 0;

	public Cell(Font font) {
		this(font, "");
	}

	public Cell(Font font, String text) {
		this.font = font;
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setWidth(float width) {
		this.width = width;
	}

	public void setTextAlignment(int align) {
		this.align = align;
	}

	float height() {
		return font.bodyHeight() + 2 * PADDING;
	}

	//draws the cell with its top left corner at x, y (from the page's top)
	void drawOn(Page page, float x, float y, float height, boolean border) throws IOException {
		PDPageContentStream stream = page.stream;
		if (border) {
			stream.addRect(x, page.height - y - height, width, height);
			stream.stroke();
		}
		if (text.length() > 0) {
			float textX = x + PADDING;
			if (align == CENTER) {
				textX = x + (width - font.stringWidth(text)) / 2;
			} else if (align == RIGHT) {
				textX = x + width - PADDING - font.stringWidth(text);
			}
			stream.beginText();
			stream.setFont(font.font, font.size);
			stream.newLineAtOffset(textX, page.height - y - PADDING - font.ascent());
			stream.showText(text);
			stream.endText();
		}
	}
}
