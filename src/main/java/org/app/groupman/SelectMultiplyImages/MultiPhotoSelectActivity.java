/*
 * Lets the user tick gallery images and saves the ticked ones for one event. onCreate fills
 * imageUrls once from MediaStore file paths. The grid adapter draws those paths and records each
 * tick in checked, keyed by position. The button walks imageUrls by index, writes each ticked path
 * with the event id, and finishes. imageUrls and checked must stay in step, because one position
 * indexes both.
 */
package org.app.groupman.SelectMultiplyImages;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import org.app.groupman.R;

/**
 * Shows the device's gallery images with check boxes; the checked ones are stored for the event
 * given in the "eventID" extra.
 */
public class MultiPhotoSelectActivity extends BaseActivity {

	private ArrayList<String> imageUrls = new ArrayList<String>();
	private SparseBooleanArray checked = new SparseBooleanArray();
	private DisplayImageOptions options;
	private String eventID;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_grid);
		// eventID is null when the caller gives no extra, and it is passed to addImage unchanged.
		eventID = getIntent().getStringExtra("eventID");
		Log.d("MultiPhotoSelect", "For event - " + eventID);

		//paths of the gallery images
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		// DATA is the only column in the projection, so column 0 is the file path; images come in
		// the provider's default order.
		while (cursor.moveToNext()) {
			imageUrls.add(cursor.getString(0));
		}
		cursor.close();

		// Memory caching lets a thumbnail come back without decoding it again when its cell
		// scrolls back into view.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setAdapter(new ImageAdapter());

		findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				addCheckedImages();
			}
		});
	}

	//stores the checked images for the event; nothing checked cancels
	private void addCheckedImages() {
		int result = RESULT_CANCELED;
		// The data source is opened once around the whole loop, so every ticked path is written
		// before the single close.
		EventImagesDataSource datasource = new EventImagesDataSource(this);
		datasource.open();
		for (int i = 0; i < imageUrls.size(); i++) {
			if (checked.get(i)) {
				datasource.addImage(imageUrls.get(i), eventID);
				result = RESULT_OK;
			}
		}
		datasource.close();
		setResult(result);
		finish();
	}

	public class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public Object getItem(int position) {
			return imageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.row_multiphoto_item, parent, false);
			}
			CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			//a reused cell shows the state of its new position
			checkBox.setOnCheckedChangeListener(null);
			checkBox.setChecked(checked.get(position));
			// The listener captures this call's position, so a later tick on a reused cell updates
			// the position the cell now shows.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					checked.put(position, isChecked);
				}
			});
			imageLoader.displayImage("file://" + imageUrls.get(position), imageView, options);
			return convertView;
		}
	}
}
