/*
 * Shows and edits the number of reminder days kept in the settings row with _id 1. onCreate reads
 * the current set_days value through MyDBHelper and puts it in the edit field. The save button
 * checks the field, writes the parsed number through DBAdapter.updateRemindBefore, and starts
 * MainActivity and finishes when the launch extra "id" is 1. The back key is caught so the user
 * must confirm leaving without saving, and that path uses the same return rule. The launching
 * Intent must carry extras, since getExtras() is read with no fallback.
 */
package ci.warranty.warrantyreminder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import ci.warranty.database.DBAdapter;
import ci.warranty.database.MyDBHelper;
import ci.warranty.model.Settings;

public class General_Settings extends Activity{
private MyDBHelper mydbhelper;
private DBAdapter dbadapter; 
private Settings settings; 
private Button btn_SaveSettings; 
private EditText edit_RemindBefore; 
/**
 * Only the value 1 leads to a MainActivity start; with any other value a save leaves this screen
 * open and a confirmed back just finishes it.
 */
private int sId; //the sId is used to take back to the main activity	
	protected void onCreate(Bundle savedInstanceState)
	{  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		dbadapter = new DBAdapter(this);
		mydbhelper = new MyDBHelper(this); 
		Intent sIntent = getIntent(); 
		// getInt returns 0 when the bundle has no "id" key, so such a launch never returns to
		// MainActivity.
		sId = sIntent.getExtras().getInt("id"); //get the calling activities details , sId = 1 for MainActivity 
		edit_RemindBefore = (EditText) findViewById(R.id.edit_RemindBefore); 
		btn_SaveSettings = (Button) findViewById(R.id.btn_SaveSettings);
		// The settings table must already hold the row with _id 1, because its set_days column is
		// read right after moveToFirst.
		String query = "SELECT * FROM settings WHERE _id = '"+1+"'"; //the settings are read from the row with id 1 
		SQLiteDatabase sqLiteDatabase = mydbhelper.getWritableDatabase();
		Cursor cursor = sqLiteDatabase.rawQuery(query, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		// The column index is looked up by name, so a renamed column makes getColumnIndex return
		// -1.
		String days = cursor.getString(cursor.getColumnIndex("set_days"));//get the existing value of days of the alarm remind time from the setting table 
		edit_RemindBefore.setText(days); 
		cursor.close();
		sqLiteDatabase.close();
		btn_SaveSettings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// check if the days edit text is empty or not 
				if(edit_RemindBefore.getText().length() == 0){
					
					edit_RemindBefore.requestFocus(); 
					edit_RemindBefore.setError("Please enter a value"); 
				}
				else{
					settings = new Settings(); 
	            	String daysText = edit_RemindBefore.getText().toString();
	            	// Text such as "7" becomes 7 before it is stored. Text that is not an integer
	            	// makes parseInt throw NumberFormatException.
	            	int days = Integer.parseInt(daysText); 
	            	settings.setDays_Remind(days);
	            	dbadapter.updateRemindBefore(settings);
	            	Toast.makeText(General_Settings.this, "Saved", Toast.LENGTH_SHORT).show();
	            	
	            	if(sId==1){//if the calling activity is the main activity then return 
	            		Intent intent1 =new Intent(General_Settings.this,MainActivity.class);
						startActivity(intent1);
						finish();
	            	}
				}
				
			}
		});
		
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
       
    }
	public boolean onOptionsItemSelected(MenuItem menu)
    {
		return super.onOptionsItemSelected(menu);
   	 
    }
	/**
	 * Only the back key is handled here. Returning true consumes it, so the activity stays until
	 * the dialog is answered.
	 */
	public boolean onKeyDown (int keyCode, KeyEvent event)
    {
    	if(keyCode==KeyEvent.KEYCODE_BACK)
    	{
    		// alert dialog before leaving the settings screen
    		final AlertDialog.Builder ad=new AlertDialog.Builder(General_Settings.this);
			ad.setTitle("Warning");
			ad.setIcon(R.drawable.warning_small);
			ad.setMessage("Are you sure want to move without saving?");
			ad.setPositiveButton("Yes", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int which) 
				{
					// Yes always finishes this activity, and it starts MainActivity first only
					// when sId is 1.
					if(sId==1){//if the calling activity is the main activity then return 
	            		Intent intent1 =new Intent(General_Settings.this,MainActivity.class);
						startActivity(intent1);
	            	}
					
					finish();
				}
			});
			ad.setNegativeButton("No", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog,int which) 
				{	
					// No just closes the dialog and keeps the unsaved text on screen.
					dialog.cancel();
				}
			});
			ad.show();
			// consume the key so the activity stays open until the user answers
			return true;
			
    	}
    	// Every other key keeps its default handling.
    	return super.onKeyDown(keyCode, event);
	}
}
