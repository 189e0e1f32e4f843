// Replaces PDFjet's Page: a PDFBox page, drawn on with PDFjet's top-left origin.
package com.pdfjet;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;

public class Page {

	final PDPageContentStream stream;
	final float height;

	public Page(PDF pdf, float[] size) throws IOException {
		height = size[1];
		PDPage page = new PDPage(new PDRectangle(size[0], size[1]));
		pdf.document.addPage(page);
		stream = new PDPageContentStream(pdf.document, page);
		pdf.pages.add(this);
	}
}
