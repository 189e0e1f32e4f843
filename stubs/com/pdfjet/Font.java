// Replaces PDFjet's Font: a TrueType font embedded through PDFBox and used at its size.
package com.pdfjet;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.font.PDType0Font;

public class Font {

	final PDType0Font font;
	float size = 12f;

	/**
	 * codePage is ignored; PDFjet uses it to choose the text encoding.
	 */
	public Font(PDF pdf, InputStream stream, int codePage, boolean embed) throws IOException {
		font = PDType0Font.load(pdf.document, stream, embed);
		stream.close();
	}

	public void setSize(float size) {
		this.size = size;
	}

	float ascent() {
		return font.getFontDescriptor().getAscent() / 1000f * size;
	}

	float bodyHeight() {
		return (font.getFontDescriptor().getAscent() - font.getFontDescriptor().getDescent()) / 1000f * size;
	}

	float stringWidth(String text) throws IOException {
		return font.getStringWidth(text) / 1000f * size;
	}
}
