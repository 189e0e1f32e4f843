/*
 * Feeds a ListView with one row per FacebookUser in the list it was given, reusing row views the
 * framework hands back. The list is kept, not copied, so changes to it show once the owner calls
 * notifyDataSetChanged.
 */
package org.app.groupman;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * One row per Facebook friend: the name, and the picture loaded through the shared ImageLoader.
 */
public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<FacebookUser> data;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public LazyAdapter(Activity activity, ArrayList<FacebookUser> data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled view is offered; the name is set on every call,
		// so a reused row never shows the previous friend's text.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.row_listview_item, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		ImageView image = (ImageView) convertView.findViewById(R.id.image);
		text.setText(data.get(position).getName());
		imageLoader.displayImage(data.get(position).getImage(), image);
		return convertView;
	}
}
