/*
 * Draws each Track in the list as a list_row_main row with a title, a detail line and an icon. The
 * detail line depends on the item type string. Folders show an item count, and warranty, bill and
 * reminder items show a date. Each value is fetched from the shared DBAdapter using the track's id
 * and container. Each icon comes in a small and a large variant, and the choice depends on screen
 * width. The adapter reads the same List it was given, so it shows whatever that list holds.
 */
package ci.warranty.warrantyreminder;

import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ci.warranty.database.DBAdapter;
import ci.warranty.model.Bill;
import ci.warranty.model.Reminder;
import ci.warranty.model.Track;
import ci.warranty.model.Warranty;

import java.util.List;

//Custom adapter class for the listview in the main activity
public class MyListAdapter extends ArrayAdapter<Track> {
	
	private Context context; 
	private  List<Track> aList;
	/**
	 * This is set again in every getView call from the current display width in pixels. Only the
	 * 600 cut-off below uses it.
	 */
	private int width;
	private DBAdapter dbadapter;
	/**
	 * textViewResourceId is ignored in favour of list_row_main. The DBAdapter comes from the
	 * caller, so its database must stay open while rows are drawn.
	 */
	public MyListAdapter(Context context, int textViewResourceId, List<Track> lists, DBAdapter dbadapter) //get the required variables from the main activity
	{
		super(context,R.layout.list_row_main,lists);
	    this.context = context;
	    aList = lists; 
	    this.dbadapter = dbadapter; //get the database adapter object from the main activity.
	    
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	    LayoutInflater inflater = (LayoutInflater) context
	      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    
	    View rowView = inflater.inflate(R.layout.list_row_main, parent, false);
	    //define text_Title and text_Child ,this are the two TextViews that are present in the list_row_main.xml
	    //represents the two info's of an item present in the list view respectively.
	    
	    TextView text_Title = (TextView) rowView.findViewById(R.id.list_TitleRowMain);
	    TextView text_Child = (TextView) rowView.findViewById(R.id.list_ChildRowMain);
	    ImageView image_Icon = (ImageView) rowView.findViewById(R.id.image_MainListRow);
	    text_Title.setText(aList.get(position).getName()); //get the name of the item
	    // A type that matches none of the four strings below keeps the layout's default detail
	    // text and icon.
	    String type = aList.get(position).getItem_type().toString();
	    String cont = aList.get(position).getContainer().toString();//get the type and container for further checking 
	    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
        Display display = wm.getDefaultDisplay(); //getting the screen dimension
        width = display.getWidth();  
	    // Folders are counted by name, so the count belongs to whatever DBAdapter.getCount returns
	    // for that name, e.g. "Contains 3 items".
	    if(type.equals("folder"))
	    {  
	    	String name = aList.get(position).getName();
	    	int itemCount = dbadapter.getCount(name); 
	    	text_Child.setText("Contains "+itemCount+" items"); //if type is folder the get the number of items in the folder
	    	// On a 720-pixel-wide screen this picks folder_large. On a 480-pixel one it picks
	    	// folder.
	    	if(width>=600){ //check the width of the screen and set the appropriate size of the image
	    		image_Icon.setImageResource(R.drawable.folder_large);
	        }else{
	        	image_Icon.setImageResource(R.drawable.folder);
	        }
	    }
	    // These are separate ifs, not else-ifs. A row still takes at most one branch because the
	    // type can equal only one of the strings.
	    if(type.equals("warranty_item"))
	    {
	    	Track track = aList.get(position);
	    	String id = track.getId();//get the track id to check for the warranty info
	    	// The warranty is found by the track id together with its container, and only its
	    	// expiry date is shown.
	    	Warranty warranty = dbadapter.getWarrantyExpiry(id, cont); //call database adapter to return back the required warranty details
	    	// A row no longer under this container gives null and keeps the layout's detail text.
	    	if (warranty != null) {
	    		String ed = warranty.getWarranty_ExpiryDate();//get the expiry date
	    		text_Child.setText("Expires on: "+ed); //set the expiry date
	    	}
	    	if(width>=600){ //check for the width of the screen
	    		image_Icon.setImageResource(R.drawable.warranty_icon_xlarge);//set appropriate resource id
	        }else{
	        	image_Icon.setImageResource(R.drawable.warranty_logo_small);
	        }
	    	
	    	
	    }
	    if(type.equals("bill_item"))
	    {
	    	Track track = aList.get(position);
	    	String id = track.getId();
	    	// Bill rows use the same id and container lookup and show the bill's date. The icons
	    	// follow the same 600-pixel cut-off.
	    	Bill bill = dbadapter.getBillDate(id, cont);
	    	if (bill != null) {
	    		String bd = bill.getBill_Date();
	    		text_Child.setText("Expires on: "+bd);
	    	}
	    	if(width>=600){
	    		image_Icon.setImageResource(R.drawable.bill_icon_xlarge);
	        }else{
	        	image_Icon.setImageResource(R.drawable.bill_icon);
	        }
	    	
	    	
	    }
	    if(type.equals("reminder_item"))
	    {
	    	Track track = aList.get(position);
	    	String id = track.getId();
	    	// Reminder rows show the stored reminder date under a plain "Date: " label.
	    	Reminder reminder = dbadapter.getReminderDate(id, cont);
	    	if (reminder != null) {
	    		String m = reminder.getRem_Date();
	    		text_Child.setText("Date: "+m);
	    	}
	    	
	    	if(width>=600){
	    		image_Icon.setImageResource(R.drawable.clock_icon_large);
	        }else{
	        	image_Icon.setImageResource(R.drawable.clock_icon_small);
	        }
	    	
	    }
	   
	    return rowView;
	}

}
