// Replaces PDFjet's Letter: the US Letter page size in points.
package com.pdfjet;

public class Letter {

	public static final float[] PORTRAIT = { 612f, 792f };
}
