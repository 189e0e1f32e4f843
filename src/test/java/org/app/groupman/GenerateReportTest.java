/*
 * Drives the GenerateReport plugin through the GroupManCase bridge and checks both its answer and
 * the PDF it writes under external storage. One test sends an event with 80 members. It expects a
 * success message holding the file's path and a view intent for that file, then reads the PDF back
 * with PDFBox to check the header fields, the comment text and the member lines in order. The
 * other test sends an event without members and expects no success message and no non-empty file.
 */
package org.app.groupman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class GenerateReportTest extends GroupManCase {

	private String report(JSONObject event) throws Exception {
		// The plugin takes one argument, the event as a JSON string rather than an object, so the
		// array holds event.toString(); the action is empty.
		return exec("GenerateReport", "", new JSONArray().put(event.toString()).toString());
	}

	@Test
	public void writesTheReportOverAsManyPagesAsTheMembersNeedAndOpensIt() throws Exception {
		JSONArray members = new JSONArray();
		for (int i = 1; i <= 80; i++) {
			members.put(new JSONObject().put("name", "Player" + i));
		}
		String answer = report(new JSONObject().put("name", "Team A-1").put("date", "2026-12-15")
				.put("coach", "Kim").put("desc", "Cup final").put("members", members));

		// The test expects the name "Team A-1" to be saved as TeamA1.pdf, so a change in how event
		// names become file names breaks this test.
		File pdf = new File(Environment.getExternalStorageDirectory(), "groupman/TeamA1.pdf");
		assertTrue(answer, answer.contains(" S01 GenerateReport1 s" + pdf.getAbsolutePath()));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(pdf), view.getData());
		assertEquals("application/pdf", view.getType());

		PDDocument document = Loader.loadPDF(pdf);
		String text = new PDFTextStripper().getText(document);
		// 80 members must spill onto a second page.
		assertTrue(document.getNumberOfPages() > 1);
		document.close();
		assertTrue(text, text.contains("Team A-1"));
		assertTrue(text.contains("Date: 2026-12-15"));
		assertTrue(text.contains("Responsible person: Kim"));
		assertTrue(text.contains("Description: Cup final"));
		assertTrue(text.contains(activity.getString(R.string.groupManComent)));
		int last = -1;
		for (int i = 1; i <= 80; i++) {
			// Searching from the previous hit enforces order: "1 Player1\n" must come before "2
			// Player2\n", and so on. The trailing newline stops "1 Player1" from matching inside
			// "11 Player11". A start of -1 on the first pass is read as 0 by indexOf.
			int at = text.indexOf(i + " Player" + i + "\n", last);
			assertTrue("member " + i, at > last);
			last = at;
		}
	}

	@Test
	public void eventWithoutMembersAnswersNoPath() throws Exception {
		String answer = report(new JSONObject().put("name", "Empty").put("date", "").put("coach", "").put("desc", ""));
		assertFalse(answer, answer.contains(" S01 "));
		// File.length() is 0 for a file that does not exist, so this passes whether the PDF is
		// missing or empty.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "groupman/Empty.pdf").length() > 0);
	}
}
