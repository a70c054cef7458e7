/*
 * Turns each ChanelStructure into one list row for live channels or VOD, showing its name, an EPG
 * hint and its icon. isEnabled marks separator entries, whose names hold a run of dashes or
 * hashes. getView runs the same test to color those rows and make them unclickable, so the list
 * and the row look agree on which entries act.
 */
package com.norlaNo.iptvemag.Toolkit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlaNo.streamnation.ChanelStructure;
import com.norlaNo.streamnation.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * this class controle the set the name , title and image to channels
 * and vod
 *
 */
public class CustomArrayAdapter extends ArrayAdapter<ChanelStructure> {
	private final Context context;
	private  int index = 0;
	private List<ChanelStructure> values;
	
	

	public CustomArrayAdapter(Context context, List<ChanelStructure> values, int index) {
		super(context, R.layout.listitem, values);
		this.context = context;
		this.values = values;
		this.index = index;
	
	}
	
	// A tap on a separator row plays nothing.
	@Override
	public boolean isEnabled(int position) {
		String name = values.get(position).getName();
		return !(name.contains("------") || name.contains("#####"));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Each call inflates a fresh row and ignores convertView, so every row starts with the
	    // default background and click state. A separator's color therefore never carries over to
	    // a normal row.
	    View rowView = inflater.inflate(R.layout.listitem, parent, false);

	    // referencing the elemets
	    ChanelStructure value = values.get(position);

	    // checks if the value is ### for avoid color and event listener.
	   
	    if (!isEnabled(position)) {
	    	rowView.setBackgroundColor(0xFF0099CC);
			rowView.setClickable(false);
		}
	    
	    TextView title =(TextView) rowView.findViewById(R.id.textView1);
	    
	    TextView Desc = (TextView) rowView
					.findViewById(R.id.textView2);
		
	     	
	    title.setText(value.getName());
	    
	    // Only the exact text "null" counts as having no EPG id; any other value, even an empty
	    // one, shows the long-press hint. If the getter returns a Java null, this call throws.
	    if (value.getEpg_channel_id().compareTo("null")==0) {
	    	Desc.setText("");
		
		}
	    else {
	    	Desc.setText("Press and hold to see EPG");
		}
	  
	    ImageView image = (ImageView) rowView.findViewById(R.id.webView1);
	    // The icon is loaded only when its URL is non-null, non-empty and has no "null" anywhere
	    // in it. Picasso shows noimage while loading and on failure, and the else branch sets
	    // noimage directly, so no row is left without an image.
	    if (value.getStream_icon()!=null && !value.getStream_icon().contains("null")
				&& !value.getStream_icon().isEmpty()) {
			Picasso.with(context).load(value.getStream_icon())
			.placeholder(R.drawable.noimage).error(R.drawable.noimage)
			.into(image);
		} else {
			image.setImageResource(R.drawable.noimage);
		}
	   

	    return rowView;
	}
}
