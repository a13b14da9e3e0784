/*
 * Shows each audio file in the external media store by display name and hands a tapped file to
 * RingEditActivity for editing. The query selects path, id, title, name and MIME type; only
 * DISPLAY_NAME is bound to rows, while onListItemClick reads the path from the same cursor. The
 * player button closes this screen and opens Dave2Activity.
 */
package com.dralevex.naveen;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

public class DaveActivity extends ListActivity implements View.OnClickListener {

	Cursor cursor;
	Button back,check,bi,player;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main3);
		Toast.makeText(getApplicationContext(), "Please click the list to edit the song", 7000).show();
		
		String [] columns=new String[]{
				
				MediaStore.Audio.AudioColumns.DATA,
				
				MediaStore.Audio.AudioColumns._ID,
				
				MediaStore.Audio.AudioColumns.TITLE,
				
				MediaStore.Audio.AudioColumns.DISPLAY_NAME,
				
				MediaStore.Audio.AudioColumns.MIME_TYPE,
				
				
		};
		

		
        
		player=(Button)findViewById(R.id.button747);
		player.setOnClickListener(this);
			
		cursor=managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null,null, null);
		
		
		String [] displayFields = new String[]{MediaStore.Audio.AudioColumns.DISPLAY_NAME};
				
		int [] displayViews = new int[]{android.R.id.text1};
		
		// Maps DISPLAY_NAME to the single text1 view of the platform one-line row layout.
		this.setListAdapter(new SimpleCursorAdapter(this,android.R.layout.simple_list_item_1,cursor,displayFields,displayViews));
		
		
		
		
	}
	
   @Override
    protected void onListItemClick(ListView l,View v,int position,long id) {
	   
	   l.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	   l.setChoiceMode(134217728);
	   // The last call leaves the list in CHOICE_MODE_NONE.
	   l.setChoiceMode(ListView.CHOICE_MODE_NONE);
	   
	   // List position equals cursor row because the adapter is built directly on this cursor.
	   cursor.moveToPosition(position);
	   int	music_column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
		String filename=cursor.getString(music_column_index);
		try{
		// The absolute path becomes the intent's data, and RingEditActivity is named explicitly,
		// so no other app is chosen.
		Intent intent=new Intent(Intent.ACTION_EDIT,Uri.parse(filename));
		intent.setClassName("com.dralevex.naveen","com.dralevex.naveen.RingEditActivity");
		startActivityForResult(intent, 0);
		}
		catch(Exception e){
			
		}

   
   }
   
   
	@Override
	public void onBackPressed() {
	    // Back navigation is disabled.
	    return;
	}


	public void onClick(View v) {
	
		
		if(v==player){
			finish();
			Intent myIntent=new Intent(this,Dave2Activity.class);
			startActivityForResult(myIntent, 0);
			
		}
	}
	


	
	
}
