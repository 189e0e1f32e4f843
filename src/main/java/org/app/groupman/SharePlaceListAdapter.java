/*
 * List adapter for saved share places with single selection and per-row removal. getView() reuses
 * rows through a ViewHolder kept as the view's tag. It binds click listeners for the row's current
 * position and paints the selected row checked and black, the others unchecked and gray.
 * selectedIndex is the only selection state, with -1 meaning none. Every change is followed by
 * notifyDataSetChanged(), so all visible rows repaint against the new index. Removal deletes the
 * place from the database first and then drops it from the backing list.
 */
package org.app.groupman;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class SharePlaceListAdapter extends ArrayAdapter<SharePlaceListElement> {
	   
	Context context;
    private FacebookShareDataSource datasource;
    /**
     * Reset at the start of every getView() call; it is only meaningful during that call.
     */
    ViewHolder holder = null;
    /**
     * Row position of the chosen place, or -1 when nothing is selected; it must be shifted
     * whenever a row above it is removed.
     */
    public int selectedIndex=-1;

	/**
	 * Lists of Share Place Object
	 */
	private List<SharePlaceListElement> places;
	
	public SharePlaceListAdapter(Context context, int textViewResourceId, List<SharePlaceListElement> items) {
		super(context, textViewResourceId, items);
		this.context = context;
		this.places = items;
	}
	
    public void setSelectedIndex(int ind){
    	selectedIndex = ind;
    	
    }
    public int getSelectedIndex(){
        return selectedIndex;        
    }

	//private view holder class
	private class ViewHolder {
		CheckBox radioBtn;
		TextView placeName;
		Button removeButton;
	}
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = null;
		SharePlaceListElement rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.share_listview, null);		
			
			holder = new ViewHolder();
			holder.radioBtn = (CheckBox) convertView.findViewById(R.id.choosePlace);
			holder.placeName = (TextView) convertView.findViewById(R.id.placeName);
			holder.removeButton = (Button) convertView.findViewById(R.id.removePlace);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Listeners are set again on every bind because a recycled view would otherwise keep a
		// listener that captured an earlier position.
		holder.radioBtn.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) { 
                // toggle selection of this row
                if (selectedIndex != position) {
                    setSelectedIndex(position);
                	}
                else{
                    setSelectedIndex(-1);
                	}
                notifyDataSetChanged(); 
            } 
        });
		
		holder.placeName.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) { 
                // toggle selection of this row
                if (selectedIndex != position) {
                    setSelectedIndex(position);
                	}
                else{
                    setSelectedIndex(-1);
                	}
                notifyDataSetChanged(); 
            } 
        });

		holder.removeButton.setOnClickListener(new View.OnClickListener() { 
            @Override
            public void onClick(View v) { 
            	Log.v("remove place at possition", ""+position);
            	// Must run before places.remove, because removePlace reads the item at this
            	// position through getItem.
            	removePlace(position);
                places.remove(position);
                // Keeps the same item selected after rows shift up. With 3 selected, removing row
                // 1 makes it 2; removing row 3 clears it; removing row 5 leaves 3.
                if (position < selectedIndex) {
                    setSelectedIndex(selectedIndex - 1);
                } else if (position == selectedIndex) {
                    setSelectedIndex(-1);
                }
                notifyDataSetChanged(); 
            } 
        });

		if (selectedIndex == position) {
			holder.radioBtn.setChecked(true);
			holder.placeName.setTextColor(Color.BLACK);
		} else {
			holder.radioBtn.setChecked(false);
			holder.placeName.setTextColor(Color.GRAY);
			}
		
		
		// An id that is not a decimal int, including a numeric id beyond int range, is logged and
		// falls back to 0.
		int fbID=0;
		try {
			fbID = Integer.parseInt(rowItem.getId());
		} catch (NumberFormatException err){
			System.out.println("Could not parse FaceBook ID "+err);			
		}
		
		// The checkbox's view id becomes the parsed place id, so every row whose id failed to
		// parse gets view id 0.
		holder.radioBtn.setId(fbID);
		holder.placeName.setText(rowItem.getPlaceName());		
	
		return convertView;
	}
	
	/**
	 * Opens a fresh data source for each removal and closes it afterwards; the row's id string is
	 * the key passed to removeSharePlace.
	 */
	private void removePlace(int position){
		SharePlaceListElement rowItem = getItem(position);		
		
		//remove place from database
		datasource = new FacebookShareDataSource(context);
		datasource.open();
				
		datasource.removeSharePlace(rowItem.getId());
		
		datasource.close();
	}

}
