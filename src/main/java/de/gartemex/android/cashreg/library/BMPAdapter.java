/*
 * Supplies spinner rows for a list of logo names. The closed spinner and its drop-down both go
 * through getCustomView, which inflates a new bmp_spinner row and writes the trimmed name into its
 * label. For every position after the first, it also looks up the untrimmed name in KeyLogoDB and
 * sets any bitmap found as the background of the image view.
 */
package de.gartemex.android.cashreg.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.gartemex.android.cashreg.R;
import de.gartemex.android.cashreg.database.system.KeyLogoDB;

import java.util.List;

/**
 * Spinner adapter that shows each key logo name next to its image from KeyLogoDB. A name without a
 * stored image (the "no link" entry at position 0) shows only its label.
 */
public class BMPAdapter extends ArrayAdapter<String> {

	/**
	 * Kept to get the inflater service and the resources for each BitmapDrawable.
	 */
	private Context context;
	/**
	 * The same list handed to ArrayAdapter; rows read their names from it by position.
	 */
	private List<String> objects;

	public BMPAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
		this.context = context;
		this.objects = objects;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(R.layout.bmp_spinner, parent, false);
		TextView label = (TextView) row.findViewById(R.id.image_name);
		// The name is trimmed only for display; the KeyLogoDB lookup below uses it untrimmed.
		label.setText("  " + objects.get(position).trim());
		label.setTextSize(30);
		label.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		// Position 0 never queries KeyLogoDB, so its row always stays text only.
		if (position > 0) {
			Bitmap KeyBitmap = new KeyLogoDB().GetBitmapImage(objects.get(position));
			// When no image is stored, the ImageView keeps whatever background the layout gives
			// it.
			if (KeyBitmap != null)
				((ImageView) row.findViewById(R.id.image)).setBackground(new BitmapDrawable(context.getResources(), KeyBitmap));
		}
		return row;
	}
}
