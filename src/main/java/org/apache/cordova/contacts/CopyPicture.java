package org.apache.cordova.contacts;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CopyPicture extends CordovaPlugin {

	public static final String NATIVE_ACTION_STRING = "movePicture";
	public static final String SUCCESS_PARAMETER = "success";

	@Override
	public boolean execute(String action, JSONArray data,
			CallbackContext callbackContext) throws JSONException {
		boolean autoResolve = true;

		// Argument 0 is the picture path and argument 1 is the source code. Other actions fall
		// through to return false.
		if (NATIVE_ACTION_STRING.equals(action)) {
			Log.d("Copy Picture", "Plugin Called");
			boolean fromgallery = false;
			try {
				String picturePath = data.getString(0);

				Log.d("Copy Picture", "Picture path " + picturePath);
				Log.d("Copy Picture", "Source " + data.getString(1));

				// A null or empty path is reported through the error callback instead of being
				// parsed.
				if (picturePath != null && picturePath.length() > 0) {
					URI myUri = new URI(picturePath);

					String path = myUri.getPath();
					if (picturePath.startsWith("content://")) {
						fromgallery = true;
						path = getRealPathFromURI(Uri.parse(picturePath));
					}
						Log.d("Copy Picture", "Picture real path" + path);

						File picture = new File(path);

						if (picture.exists()) {

							// Source "3" returns the resolved path as is, with no scaling and no
							// deletion.
							if (data.getString(1).equals("3")) {
								Log.d("Copy Picture", "source - 3");
								callbackContext.success(path);
								return autoResolve;
							}
							String scaledPicturePath = decodePhotoForProfile(
									picture, data.getString(1));
							if (scaledPicturePath == null) {
								callbackContext.error("Error: picture not scaled. Path-" + path);
								return autoResolve;
							}

							// Deleting original image
							if (!fromgallery) {
								Log.d("Copy Picture Plugin",
										"Delete original image - "
												+ picture.delete());
							}

							callbackContext.success(scaledPicturePath);

						} else {
							Log.d("Copy Picture Plugin",
									"Error: file doesn't exists. Path-"
											+ myUri.getPath());
							callbackContext.error("Error: file doesn't exists. Path-" + myUri.getPath());
						}

					

				} else {

					Log.d("Copy Picture Plugin",
							"Error: picture path value not defined");
					callbackContext.error("Error: picture path value not defined");
				}
			} catch (JSONException e) {
				Log.d("Copy Picture Plugin", "Error-" + e);
				return false;
			} catch (URISyntaxException e) {
				Log.d("Copy Picture Plugin", "URI Error-" + e);
				e.printStackTrace();
				callbackContext.error("URI Error-" + e);
			}

		}

		return false;
	}

	private String decodePhotoForProfile(File file, String source) {
		try {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			InputStream inputStream = new FileInputStream(file);

			BitmapFactory.decodeStream(inputStream, null, o);
			inputStream.close();

			// The new size we want to scale to
			final int REQUIRED_SIZE = 300;
			int width_tmp = 0;
			int height_tmp = 0;
			// The target keeps the aspect ratio and fits the longer side to 300. For 4000x3000,
			// scaledHeight is 225, so the target is 300x225. For 3000x4000, scaledHeight is 400,
			// so the target becomes 225x300.
			int scaledHeight = o.outHeight * REQUIRED_SIZE / o.outWidth;

			if (scaledHeight > REQUIRED_SIZE) {
				width_tmp = o.outWidth * REQUIRED_SIZE / o.outHeight;
				height_tmp = REQUIRED_SIZE;
			} else {
				height_tmp = scaledHeight;
				width_tmp = REQUIRED_SIZE;
			}

			Log.d("Org picture", "Width-" + o.outWidth);
			Log.d("Org picture", "Height-" + o.outHeight);
			// Find the correct scale value. It should be the power of 2.
			int scale = 1;
			// Doubling goes on while both dimensions still meet the target. For 4000x3000 with a
			// 300x225 target, scale reaches 16 and the image decodes at about 250x187.
			while (o.outWidth / scale >= width_tmp
					&& o.outHeight / scale >= height_tmp) {
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			inputStream = new FileInputStream(file);

			Bitmap mBitmap = BitmapFactory.decodeStream(inputStream, null, options);

			Log.d("Scaled koef", "Koef-" + scale);
			Log.d("Scaled picture", "Width-" + mBitmap.getWidth());
			Log.d("Scaled picture", "Height-" + mBitmap.getHeight());
			SimpleDateFormat df = new SimpleDateFormat(
					"yyyy_MM_dd_HH_mm_ss_SSS");
			Date d = new Date();
			// The output name is a millisecond timestamp plus the source file's extension.
			String fName = df.format(d);

			String FILENAME = file.getName();
			String extension = FILENAME.substring(FILENAME.lastIndexOf("."));

			File f = getTempFile(fName + extension);

			f.createNewFile();
			FileOutputStream fOut = new FileOutputStream(f);
			// The output is always JPEG at quality 100, whatever extension the name carries.
			mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			fOut.close();
			inputStream.close();
			Log.d("Scaled picture", "PATH-" + f.getPath());

			// recycle the bitmap to avoid out of memory
			mBitmap.recycle();

			return f.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * The output goes into a "groupman" folder under external storage. mkdir creates only that one
	 * level if it is missing.
	 */
	private File getTempFile(String name) {
		File outputDir = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), "groupman");

		if (!outputDir.exists()) {
			outputDir.mkdir();
		}

		return new File(outputDir, name);
	}

	/**
	 * Queries the content resolver and reads the "_data" column of the first row as the file path.
	 */
	private String getRealPathFromURI(Uri contentURI) {
		Cursor cursor = cordova.getActivity().getContentResolver()
				.query(contentURI, null, null, null, null);
		cursor.moveToFirst();
		int idx = cursor.getColumnIndex("_data");
		String path = cursor.getString(idx);
		cursor.close();
		return path;
	}

}
