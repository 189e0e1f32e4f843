// Replaces PDFjet's Image: a PNG or JPEG drawn at its own size, one point a pixel.
package com.pdfjet;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

public class Image {

	private final PDImageXObject image;
	private float x;
	private float y;

	/**
	 * imageType is ignored; PDFBox works out the format from the bytes.
	 */
	public Image(PDF pdf, InputStream stream, int imageType) throws IOException {
		image = PDImageXObject.createFromByteArray(pdf.document, stream.readAllBytes(), "image");
		stream.close();
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void drawOn(Page page) throws IOException {
		page.stream.drawImage(image, x, page.height - y - image.getHeight());
	}
}
