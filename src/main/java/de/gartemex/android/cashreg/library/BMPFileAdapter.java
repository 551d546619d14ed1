/*
 * Feeds a spinner with image file names from one directory, showing each name beside a preview
 * decoded from that file. The closed view and the drop-down rows both go through getCustomView,
 * which inflates a new bmp_spinner row and decodes the bitmap on every call without reusing
 * convertView.
 */
package de.gartemex.android.cashreg.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;

import java.util.List;

public class BMPFileAdapter extends ArrayAdapter<String> {

	private String DirPath;

	private Context context;
	/**
	 * Same list that is handed to the superclass; positions passed to getCustomView index into it.
	 */
	private List<String> objects;



	public BMPFileAdapter(Context context, int textViewResourceId,
			List<String> objects,String DIRECTORY_PATH) {
		super(context, textViewResourceId, objects);
		 this.objects = objects;
		 this.context = context;
	
		 DirPath=DIRECTORY_PATH;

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
		View row = inflater.inflate(R.layout.bmp_spinner, parent, false);
		TextView label = (TextView) row.findViewById(R.id.image_name);
		// Names are trimmed both for display and when building the path, so surrounding spaces in
		// the list do not affect the file lookup.
		label.setText("  "+objects.get(position).trim());
		label.setTextSize(30);
		label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		ImageView icon = (ImageView) row.findViewById(R.id.image);

		// Joins the directory and name with a double slash; decodeFile returns null when the file
		// is missing or is not a decodable image, and the row then shows only the name.
		Bitmap KeyBitmap =BitmapFactory.decodeFile(DirPath+"//"+objects.get(position).trim() );

		if(KeyBitmap!=null )
		{
			Drawable KeyDrawable = new BitmapDrawable(context.getResources(), KeyBitmap);
			icon.setBackground(KeyDrawable);

		}


		return row;
	}




}
