// Replaces PDFjet's PDF (the served PDFjet reads no .ttf): a document that Apache PDFBox writes.
package com.pdfjet;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PDF {

	final PDDocument document = new PDDocument();
	final List<Page> pages = new ArrayList<Page>();
	private final OutputStream out;

	public PDF(OutputStream out) {
		this.out = out;
	}

	//ends each page's drawing and writes the whole document to the stream
	public void flush() throws IOException {
		for (Page page : pages) {
			page.stream.close();
		}
		document.save(out);
		document.close();
		out.flush();
	}
}
