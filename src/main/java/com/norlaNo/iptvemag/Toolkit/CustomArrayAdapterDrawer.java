/*
 * Turns each EpgLivech entry into one row of an EPG list, showing a formatted time and a programme
 * title. The super constructor is given the listitem layout, but getView inflates drawerlistitem
 * itself, so only drawerlistitem is ever seen.
 */
package com.norlaNo.iptvemag.Toolkit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norlaNo.streamnation.EpgLivech;
import com.norlaNo.streamnation.R;

import java.util.List;

/**
 * 
 * this class controls EPG list
 * 
 * 
 */
public class CustomArrayAdapterDrawer extends ArrayAdapter<EpgLivech> {
	private final Context context;
	private  int index = 0;
	private List<EpgLivech> values;
	

	public CustomArrayAdapterDrawer(Context context, List<EpgLivech> values, int index) {
		super(context, R.layout.listitem, values);
		this.context = context;
		this.values = values;
		this.index = index;
	
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // A new row is inflated on every call and convertView is ignored, so the hora and title
	    // views always come from drawerlistitem.
	    View rowView = inflater.inflate(R.layout.drawerlistitem, parent, false);

	    // referencing the elemets
	    EpgLivech value = values.get(position);
	    
	    TextView title =(TextView) rowView.findViewById(R.id.hora);
	    
	    TextView Desc = (TextView) rowView
					.findViewById(R.id.title);
		
	    title.setText(value.getTimformat());
	    Desc.setText(value.getTitle());
	  
	   

	    return rowView;
	}
}
