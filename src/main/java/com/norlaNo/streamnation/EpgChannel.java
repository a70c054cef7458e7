/*
 * Shows a dialog with a channel's programme-guide details and icon, and starts playback from its
 * button. The constructor builds the dialog and calls ConfigurationChanged to fill it.
 * ConfigurationChanged can be called again after a rotation to swap layouts and rebind every view
 * from the shared ChanelStructure. The play button closes the dialog and launches NewVideoView for
 * a result on the owning activity.
 */
package com.norlaNo.streamnation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;

public class EpgChannel{
	
	Dialog dialog;
	TextView mDirector,mPlot,mCast,mRating,mDate,mGenre;
	ImageView mImage;
	public Activity mActivity;
	public Context mContext;
	ChanelStructure channel_info;
	public FrameLayout.LayoutParams lp;
	public FrameLayout mView;
	
	public EpgChannel(Activity context,ChanelStructure chanel,int newConfig){
		this.mActivity = context;
		this.mContext = context.getApplicationContext();	
		this.channel_info = chanel;
		dialog = new Dialog(mActivity);
		ConfigurationChanged(newConfig);
		dialog.show();
	}
	
	public void ConfigurationChanged(int newConfig){
		
			
		// Only the landscape or portrait value sets a layout. Any other value keeps the dialog's
		// current content, so the view lookups below need a layout that was already set.
		if (newConfig == Configuration.ORIENTATION_LANDSCAPE) 
			dialog.setContentView(R.layout.epgdialog_land);
		else if (newConfig == Configuration.ORIENTATION_PORTRAIT)
			dialog.setContentView(R.layout.epgdialog);
		
		dialog.setTitle("Electronic program guide");
		mImage = (ImageView)dialog.findViewById(R.id.imageIcon);
		mImage.setVisibility(View.VISIBLE);
		String currentURL = channel_info.getStream_icon();
        // The icon is fetched only when the URL is non-null, non-empty and has no "null" text in
        // it. Picasso shows the launcher icon while loading and if loading fails.
        if (currentURL != null && !currentURL.contains("null") && !currentURL.isEmpty())
        	Picasso.with(mActivity).load(currentURL).placeholder(R.drawable.ic_launcher).error(R.drawable.ic_launcher).into(mImage);
		mDirector = (TextView)dialog.findViewById(R.id.directorText);
		mPlot = (TextView)dialog.findViewById(R.id.plottext);
		mCast = (TextView)dialog.findViewById(R.id.casttest);
		mRating = (TextView)dialog.findViewById(R.id.ratingtext);
		mDate = (TextView)dialog.findViewById(R.id.dateText);
		mGenre = (TextView)dialog.findViewById(R.id.genreText);
		
		mDirector.setText(channel_info.getEpg().getDirector());
		mPlot.setText(channel_info.getEpg().getPlot());
		mCast.setText(channel_info.getEpg().getCast());
		mRating.setText(channel_info.getEpg().getRating());
		mDate.setText(channel_info.getEpg().getReleasedate());
		mGenre.setText(channel_info.getEpg().getGenre());
		Button dialogButton = (Button) dialog.findViewById(R.id.play);
		dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                playChannel(channel_info.getName(), channel_info.getUrl(),channel_info.getIndex());
            }
        });
		
	}
	
    /**
     * Opens the URL on the calling thread and decodes the stream into a Drawable. Any exception,
     * such as a malformed URL or a network error, yields null.
     */
    public static Drawable LoadImageFromWebOperations(String url) {
        try {
            InputStream is = (InputStream) new URL(url).getContent();
            Drawable d = Drawable.createFromStream(is, "VODIMAGE");
            is.close();
            return d;
        } catch (Exception e) {
            return null;
        }
    }
    
    public void playChannel(String channelName,String url, int node)
    {
    	Intent i = new Intent(mActivity, NewVideoView.class);
    	i.putExtra("nombre",channelName);
        i.putExtra("url",url);
    	i.putExtra("node",node);
    	// Request code 1 sends the player's result to the owning activity's onActivityResult. The
    	// player receives the extras under the keys nombre, url and node.
    	mActivity.startActivityForResult(i, 1);
    }


}
