/*
 * Builds a PDF attendance sheet for one event and opens it in a PDF viewer, as a Cordova plugin
 * action. The action's first argument is a JSON string that holds the event's name, date, coach,
 * description and members array. execute passes it to createPdf, which draws the title, three info
 * lines, a numbered member table, and a footer with a QR image on the last page. The file is
 * written through getTempFile into a "groupman" folder on external storage. Its path is then sent
 * back through the callback.
 */
package org.app.groupman.report;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;

import com.pdfjet.Cell;
import com.pdfjet.Font;
import com.pdfjet.Image;
import com.pdfjet.Letter;
import com.pdfjet.PDF;
import com.pdfjet.Page;
import com.pdfjet.Table;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.app.groupman.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenerateReport extends CordovaPlugin {

	/**
	 * Holds the most recent viewer intent; each successful call replaces it.
	 */
	Intent intent = null;

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Any exception from JSON parsing, file output or starting the viewer is printed, and
		// false is returned. Success reaches the callback only after the viewer activity has been
		// started.
		boolean result = false;
		try {
			// The event arrives as a JSON string, not as a JSONObject, so createPdf parses it
			// again.
			String eventINFO = args.getString(0);
			System.out.println(eventINFO);
			String report = createPdf(eventINFO);
			File reportFile = new File(report);
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(reportFile), "application/pdf");
			cordova.getActivity().startActivity(intent);
			callbackContext.success(report);
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private String createPdf(String jsonString) throws Exception {
		AssetManager mgr = cordova.getActivity().getAssets();
		Resources res = cordova.getActivity().getResources();
		JSONObject obj = new JSONObject(jsonString);
		// Every non-word character, spaces included, is stripped. For example, "Team A - 2"
		// becomes "TeamA2". Two events whose names reduce to the same text write to the same file.
		String reportFileName = obj.getString("name").replaceAll("\\W", "").replace(" ", "_");
		System.out.println("file name");
		System.out.println(reportFileName);
		String pathToReport = getTempFile(reportFileName + ".pdf");
		FileOutputStream fos = new FileOutputStream(pathToReport);
		BufferedOutputStream bos = new BufferedOutputStream(fos);
		// PDF writes into bos; pdf.flush must run before the two streams are closed.
		PDF pdf = new PDF(bos);
		Page page = new Page(pdf, Letter.PORTRAIT);

		List<List<Cell>> tableData = new ArrayList<List<Cell>>();
		List<List<Cell>> eventData = new ArrayList<List<Cell>>();

		List<List<Cell>> eventInfo = new ArrayList<List<Cell>>();

		List<List<Cell>> footerInfo = new ArrayList<List<Cell>>();

		Table memberTable = new Table();
		// Fonts come from the app's bundled www/font assets, so the PDF does not depend on device
		// fonts.
		Font titleFont = new Font(pdf, mgr.open("www/font/LiberationSans-Bold.ttf"), -1, true);
		titleFont.setSize(18f);
		Font textFont = new Font(pdf, mgr.open("www/font/LiberationSans-Regular.ttf"), -1, true);
		textFont.setSize(7f);
		// This is a separate Font from titleFont because the two use different sizes, 7 and 18.
		Font boldTextFont = new Font(pdf, mgr.open("www/font/LiberationSans-Bold.ttf"), -1, true);
		boldTextFont.setSize(7f);

		Table eventNameTable = new Table();
		List<Cell> eventnameList = new ArrayList<Cell>();

		Cell eventNameCell = new Cell(titleFont);
		eventNameCell.setText(obj.getString("name"));
		eventNameCell.setWidth(500);
		eventNameCell.setTextAlignment(1048576);
		eventnameList.add(eventNameCell);

		eventData.add(eventnameList);

		eventNameTable.setData(eventData);
		eventNameTable.setPosition(70f, 30f);
		eventNameTable.setNoCellBorders();
		eventNameTable.drawOn(page);

		Table eventInfoTable = new Table();
		List<Cell> dateList = new ArrayList<Cell>();
		dateList.add(new Cell(boldTextFont, res.getString(R.string.reportDate) + " " + obj.getString("date")));
		eventInfo.add(dateList);

		List<Cell> respList = new ArrayList<Cell>();
		respList.add(new Cell(boldTextFont, res.getString(R.string.reportRespPerson) + " " + obj.getString("coach")));
		eventInfo.add(respList);

		List<Cell> descList = new ArrayList<Cell>();
		descList.add(new Cell(boldTextFont, res.getString(R.string.reportDesc) + " " + obj.getString("desc")));
		eventInfo.add(descList);

		// Three rows, one per info line, with no header row, drawn just below the title.
		eventInfoTable.setData(eventInfo, Table.DATA_HAS_0_HEADER_ROWS);
		eventInfoTable.setPosition(70f, 55f);
		eventInfoTable.setColumnWidth(0, 500);
		eventInfoTable.setNoCellBorders();
		eventInfoTable.drawOn(page);

		int numberOfMembers = 0;
		JSONArray membersList = obj.getJSONArray("members");
		for (int i = 0, n = membersList.length(); i < n; i++) {
			// The header row is built only inside the loop. With an empty members array, the first
			// padding row becomes the table's header row.
			if (i == 0) {
				List<Cell> tableHead = new ArrayList<Cell>();
				Cell c0 = new Cell(textFont, "");
				c0.setWidth(30);
				c0.setTextAlignment(0);
				tableHead.add(c0);
				Cell c1 = new Cell(boldTextFont, res.getString(R.string.memberName));
				c1.setWidth(350);
				c1.setTextAlignment(1048576);
				tableHead.add(c1);
				Cell c2 = new Cell(boldTextFont, res.getString(R.string.comments));
				c2.setWidth(120);
				c2.setTextAlignment(1048576);
				tableHead.add(c2);
				tableData.add(tableHead);
			}

			List<Cell> tableDataList = new ArrayList<Cell>();
			JSONObject member = membersList.getJSONObject(i);
			numberOfMembers++;
			// Rows are numbered from 1 in array order, and the comments column is left blank for
			// handwriting.
			tableDataList.add(new Cell(textFont, numberOfMembers + ""));
			tableDataList.add(new Cell(textFont, member.getString("name")));
			tableDataList.add(new Cell(textFont, ""));
			System.out.println(member.getString("name"));
			tableData.add(tableDataList);
		}
		// pad the member list with empty rows up to 58 entries
		for (int i = numberOfMembers; i < 58; i++) {
			List<Cell> tableDataList = new ArrayList<Cell>();
			tableDataList.add(new Cell(textFont, ""));
			tableDataList.add(new Cell(textFont, ""));
			tableDataList.add(new Cell(textFont, ""));
			tableData.add(tableDataList);
		}
		// Example: 20 members give 1 header, 20 member rows and 38 blank rows. With 58 or more
		// members, no blank rows are added.
		memberTable.setData(tableData, Table.DATA_HAS_1_HEADER_ROWS);
		memberTable.setTextAlignInColumn(0, 0);
		memberTable.setPosition(70f, 100f);
		memberTable.setColumnWidth(0, 30);
		memberTable.setColumnWidth(1, 350);
		memberTable.setColumnWidth(2, 120);
		// keep adding pages until the whole member table is drawn
		while (true) {
			// Each drawOn call fills the current page from where the previous call stopped. After
			// the loop, page is the last page, which is where the footer and QR code go.
			memberTable.drawOn(page);
			if (!memberTable.hasMoreData()) {
				break;
			}
			page = new Page(pdf, Letter.PORTRAIT);
		}
		// Clears the table's page count once drawing is finished.
		memberTable.resetRenderedPagesCount();

		Font footerFont = new Font(pdf, mgr.open("www/font/LiberationSans-Regular.ttf"), -1, true);
		footerFont.setSize(10f);
		Table footerTable = new Table();
		List<Cell> footerList = new ArrayList<Cell>();

		Cell footerCell = new Cell(footerFont);
		footerCell.setText(res.getString(R.string.groupManComent));
		footerCell.setWidth(410);
		// Both the 410-wide footer cell and the QR image are placed at y 720 on the last page. The
		// cell spans x 70 to 480, so it ends before the image at x 490.
		footerCell.setTextAlignment(2097152);
		footerList.add(footerCell);

		footerInfo.add(footerList);

		footerTable.setData(footerInfo);
		footerTable.setPosition(70f, 720f);
		footerTable.setNoCellBorders();
		footerTable.drawOn(page);

		InputStream fis = mgr.open("www/pics/qrcode.png");
		Image qr_code = new Image(pdf, fis, 1);
		qr_code.setPosition(490f, 720f);
		qr_code.drawOn(page);

		// Flushing writes out the finished document. The buffered stream is closed before the file
		// stream it wraps.
		pdf.flush();
		bos.close();
		fos.close();

		return pathToReport;
	}

	private String getTempFile(String name) {
		// The folder is created only when it is missing, and the result of mkdir is not checked.
		// If the folder still doesn't exist, FileOutputStream throws and execute returns false.
		File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "groupman");
		if (!path.exists()) {
			path.mkdir();
		}
		return path.toString() + "/" + name;
	}

}
