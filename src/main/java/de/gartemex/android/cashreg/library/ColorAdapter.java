/*
 * Backs a colour-picker spinner in which position i pairs Colours[i] (an ARGB int), ColorID[i] (a
 * string resource for the name) and ColorBMP[i] (a bitmap name). The lookup methods translate
 * between positions, colour values, names and bitmap names through these parallel arrays. The
 * three-argument constructor fills the supplied list with the localised names so the rows have
 * items. Position 0 holds TRANSPARENT, the auto_color name and an empty bitmap name.
 */
package de.gartemex.android.cashreg.library;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends ArrayAdapter<String>{

	
	List<String> objects= new ArrayList<String>();
	/**
	 * Guards GetColorString so the names are appended only once per adapter, however often it is
	 * called.
	 */
	private boolean colorNamesAdded = false;
	
	public  int[] Colours ={Colors.TRANSPARENT,Colors.BACK_BLACK  , Colors.BACK_MAROON, Colors.BACK_GREEN,Colors.BACK_OLIVE, Colors.BACK_NAVY, Colors.BACK_PURPLE, Colors.BACK_TEAL, 
							Colors.BACK_SILVER, Colors.BACK_GRAY,Colors.BACK_RED, Colors.BACK_LIME,  Colors.BACK_YELLOW,  Colors.BACK_BLUE, Colors.BACK_FUCHSIA, Colors.BACK_AQUA, Colors.BACK_WHITE,Colors.TRANSPARENT };
	private int[] ColorID ={R.string.auto_color,R.string.black_color  , R.string.maroon_color, R.string.green_color,R.string.olive_color, R.string.navy_color, R.string.purple_color, R.string.teal_color, 
			 R.string.silver_color, R.string.gray_color,R.string.red_color, R.string.lime_color,  R.string.yellow_color,  R.string.blue_color, R.string.fuchsia_color, R.string.aqua_color, R.string.white_color };
	
	private	Context context;
	private String[]  ColorBMP={"" , "backblack" ,"backmaroon" , "backgreen","backolive" , "backnavy" , "backpurple" , "backteal","backsilver" , "backgray" ,"backred", "backlime"  ,"backyellow", "backblue" , "backfuchsia" , "backaqua" , "backwhite" };

	
	/**
	 * With this constructor the adapter starts with no items and the name list stays empty until
	 * GetColorString is called.
	 */
	public ColorAdapter(Context context) {
		super(context, 0);
		this.context = context;
	}

	/**
	 * The list passed in also backs the ArrayAdapter, so the names GetColorString appends to it
	 * become the spinner's items.
	 */
	public ColorAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;	
		this.objects =objects;

		GetColorString();

	}
	
	
	@Override
	public View getDropDownView(int position, View convertView,
			ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.color_spinner, parent, false);
		TextView label = (TextView) row.findViewById(R.id.color_name);
		
		// Only the first row gets a text label; every other row shows just its background colour.
		if(position==0){
			label.setText(objects.get(position));
			label.setTextSize(30);
		}
				

		// position must be below Colours.length, so the item list must not hold more entries than
		// Colours.
		label.setBackgroundColor(Colours[position]);
				
		label.setGravity(Gravity.CENTER);

		return row;
	}

	/**
	 * Out-of-range positions yield 0, the same value as TRANSPARENT.
	 */
	public int GetColor(int pos){
		
		if( pos >= Colours.length)
			return 0;
		else
			return Colours[pos];
	}
	
	/**
	 * Unknown colours map to position 0, the same as TRANSPARENT; example: BACK_RED (0xFFFF0000)
	 * returns 10.
	 */
	public int GetColorPos( int Color){
		
		for(int i=0;i<Colours.length;i++)
			if(Color==Colours[i])
				return i;
		
		return 0;
	}
	
	public List<String> GetColorString(){
					
		if(!colorNamesAdded){
			for(int i=0;i<ColorID.length;i++){
				objects.add(context.getResources().getString(ColorID[i]));			
			}
			colorNamesAdded = true;
		}
		
		
		return objects; 
	}
	
	public String GetColorBMPString(int pos){
		
		if( pos >= ColorBMP.length)
			return "";
		else
			return ColorBMP[pos];
	}
	
	/**
	 * Returns null, not an empty string, for an unknown colour; TRANSPARENT matches index 0 first
	 * and gives the empty bitmap name.
	 */
	public String GetColorBMPbyColor(int Color){
		
		for(int i=0;i<Colours.length;i++)
		{
			if(Colours[i] == Color)
				return ColorBMP[i];
		}
		
		return null;
	}
	
	/**
	 * Unknown colours fall back to the name at index 0.
	 */
	public String GetColorNamebyColor(int Color){
		
		for(int i=0;i<Colours.length;i++)
		{
			if(Colours[i] == Color)
				return context.getString(ColorID[i]);
		}
		
		return context.getString(ColorID[0]) ;
	}
	
	
}
