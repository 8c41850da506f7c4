/*
 * Adds a full-screen toggle button to the standard media controller bar and, when tapped,
 * relaunches the video in fullScreenVideoActivity. The button is created in setAnchorView, because
 * the controller's own layout exists only after the superclass has attached it to the anchor. The
 * current mode is read from the hosting activity's "fullScreenInd" intent extra, which sets the
 * icon. That mode is then flipped in the intent sent on click, along with the constructor's URL
 * and position.
 */
package com.renralor.ela.Utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.MediaController;

import com.renralor.ela.Activity.fullScreenVideoActivity;
import com.renralor.ela.R;

public class FullScreenMediaController extends MediaController
{
	private ImageButton		fullScreen;
	/**
	 * Holds the "fullScreenInd" extra read in setAnchorView; "y" means the host activity is
	 * already the full-screen one.
	 */
	private String			isFullScreen;
	private String			video_url;
	/**
	 * Fixed at construction and passed unchanged on every click; it is not refreshed from
	 * playback.
	 */
	private int				position;
	
	public FullScreenMediaController(Context context, String video_url, int position)
	{
		super(context);
		this.video_url = video_url;
		this.position = position;
	}
	
	@Override
	public void setAnchorView(View view)
	{
		super.setAnchorView(view);
		//create the full screen button
		fullScreen = new ImageButton(super.getContext());
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
		        FrameLayout.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.RIGHT;
		frameParams.rightMargin = 80;
		frameParams.topMargin = 25;
		fullScreen.setBackgroundColor(Color.TRANSPARENT);
		addView(fullScreen, frameParams);
		// Requires the controller's context to be an Activity; any other context makes this cast
		// throw ClassCastException.
		isFullScreen = ((Activity) getContext()).getIntent().getStringExtra("fullScreenInd");
		if("y".equals(isFullScreen)){
			fullScreen.setImageResource(R.drawable.ic_fullscreen_exit_black_24dp);
		}else{
			fullScreen.setImageResource(R.drawable.ic_fullscreen_black_24dp);
		}
		//attach an onclick listener to the full screen button
		fullScreen.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent i = new Intent(getContext(), fullScreenVideoActivity.class);
				// Only the indicator differs between branches: from full screen it sends "" so the
				// new screen shows the enter icon, otherwise "y", e.g. an absent extra (null)
				// leads to "y".
				if("y".equals(isFullScreen)){
					i.putExtra("fullScreenInd", "");
					i.putExtra("video_url", video_url);
					i.putExtra("position", position);
				}else{
					i.putExtra("fullScreenInd", "y");
					i.putExtra("video_url", video_url);
					i.putExtra("position", position);
				}
				((Activity) getContext()).startActivity(i);
			}
		});
	}
}
