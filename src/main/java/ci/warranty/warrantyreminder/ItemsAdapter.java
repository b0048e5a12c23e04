/*
 * Fills the rows of items_list_row from two parallel arrays, so position i shows the label
 * items[i] beside the drawable resource images[i].
 */
package ci.warranty.warrantyreminder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ItemsAdapter extends ArrayAdapter<String> {
	private String[] items;
	private int[] images;
	private Context context;
	
	/**
	 * textViewResourceId is ignored and the row layout is fixed. The row count comes from items,
	 * so images must be at least that long.
	 */
	public ItemsAdapter(Context context, int textViewResourceId, String[] items, int[] images) {
		super(context, R.layout.items_list_row, items);
		this.context = context;
		this.items = items;
		this.images = images;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A new row is inflated on every call and convertView is not reused.
		View rowView = inflater.inflate(R.layout.items_list_row, parent, false);
		//find the image and text views of the row layout
		ImageView img_event = (ImageView) rowView.findViewById(R.id.items_row_imageview);
		TextView txt_event = (TextView) rowView.findViewById(R.id.items_row_textview);
		//set the text and image of the item at this position
		txt_event.setText(items[position]);
		img_event.setImageResource(images[position]);
		return rowView;
	}
	

}
