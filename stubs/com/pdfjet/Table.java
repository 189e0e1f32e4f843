// Replaces PDFjet's Table: rows of cells drawn down from its position; rows that don't fit above the
// bottom margin go on the next page it is drawn on, under its header rows again.
package com.pdfjet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Table {

	public static final int DATA_HAS_0_HEADER_ROWS = 0;
	public static final int DATA_HAS_1_HEADER_ROWS = 1;
	static final float BOTTOM_MARGIN = 30f;

	private List<List<Cell>> data = new ArrayList<List<Cell>>();
	private int headerRows = 0;
	private int rendered = 0;
	private float x;
	private float y;
	private boolean borders = true;

	public void setData(List<List<Cell>> data) {
		setData(data, DATA_HAS_0_HEADER_ROWS);
	}

	public void setData(List<List<Cell>> data, int headerRows) {
		this.data = data;
		this.headerRows = headerRows;
		this.rendered = headerRows;
	}

	public void setPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setNoCellBorders() {
		borders = false;
	}

	public void setColumnWidth(int column, float width) {
		for (List<Cell> row : data) {
			if (column < row.size()) {
				row.get(column).setWidth(width);
			}
		}
	}

	public void setTextAlignInColumn(int column, int align) {
		for (List<Cell> row : data) {
			if (column < row.size()) {
				row.get(column).setTextAlignment(align);
			}
		}
	}

	//draws the header rows, then the rows left while they fit on the page (at least one)
	public void drawOn(Page page) throws IOException {
		float rowY = y;
		for (int i = 0; i < headerRows && i < data.size(); i++) {
			rowY = drawRow(page, data.get(i), rowY);
		}
		int first = rendered;
		while (rendered < data.size()
				&& (rendered == first || rowY + rowHeight(data.get(rendered)) <= page.height - BOTTOM_MARGIN)) {
			rowY = drawRow(page, data.get(rendered), rowY);
			rendered++;
		}
	}

	public boolean hasMoreData() {
		return rendered < data.size();
	}

	public void resetRenderedPagesCount() {
		rendered = headerRows;
	}

	private float drawRow(Page page, List<Cell> row, float rowY) throws IOException {
		float height = rowHeight(row);
		float cellX = x;
		for (Cell cell : row) {
			cell.drawOn(page, cellX, rowY, height, borders);
			cellX += cell.width;
		}
		return rowY + height;
	}

	private static float rowHeight(List<Cell> row) {
		float height = 0f;
		for (Cell cell : row) {
			height = Math.max(height, cell.height());
		}
		return height;
	}
}
