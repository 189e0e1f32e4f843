/*
 * Checks the CopyPicture movePicture command with JPEGs written into the cache directory. The
 * first argument is a file URI and the second selects the source. With source 1 the picture is
 * scaled into a groupman folder and the original removed. With source 3 the path comes back as
 * given. Failures answer an error or no path.
 */
package org.app.groupman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class CopyPictureTest extends GroupManCase {

	private File picture(int width, int height) throws Exception {
		File file = new File(activity.getCacheDir(), "camera.jpg");
		FileOutputStream out = new FileOutputStream(file);
		// A blank bitmap is enough, because only the decoded size of the result is checked.
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private static String answeredPath(String answer) {
		// The path is read as everything after the first " s" in the answer, so the path must be
		// the last part of the answer.
		return answer.substring(answer.indexOf(" s") + 2);
	}

	@Test
	public void cameraPictureIsScaledIntoGroupmanAndTheOriginalDeleted() throws Exception {
		File original = picture(1200, 800);
		String answer = exec("CopyPicture", "movePicture", "[\"file://" + original.getAbsolutePath() + "\", \"1\"]");
		File scaled = new File(answeredPath(answer));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "groupman"), scaled.getParentFile());
		assertTrue(scaled.getName().endsWith(".jpg"));
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(scaled.getAbsolutePath(), o);
		// sample size 8: the first power of two that takes 1200x800 below 300x200
		assertEquals(150, o.outWidth);
		assertEquals(100, o.outHeight);
		assertFalse(original.exists());
	}

	@Test
	public void sourceThreeAnswersThePathAndKeepsTheFile() throws Exception {
		File original = picture(400, 400);
		String answer = exec("CopyPicture", "movePicture", "[\"file://" + original.getAbsolutePath() + "\", \"3\"]");
		assertEquals(original.getAbsolutePath(), answeredPath(answer));
		assertTrue(original.exists());
	}

	@Test
	public void pictureThatCannotBeWrittenAnswersAnErrorAndKeepsTheOriginal() throws Exception {
		File original = picture(400, 400);
		//a file in the place of the groupman folder
		new File(Environment.getExternalStorageDirectory(), "groupman").createNewFile();
		String answer = exec("CopyPicture", "movePicture", "[\"file://" + original.getAbsolutePath() + "\", \"1\"]");
		assertTrue(answer, answer.contains(" F09 CopyPicture1 "));
		// A failed write must leave the original picture in place.
		assertTrue(original.exists());
	}

	@Test
	public void missingPictureAnswersNoPath() {
		String answer = exec("CopyPicture", "movePicture", "[\"file:///nowhere/camera.jpg\", \"1\"]");
		// Only the absence of the success marker is checked, so any answer without it passes.
		assertFalse(answer, answer.contains(" S01 "));
	}
}
