package com.dorsato.bokeh.effects;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers a saved image to other apps through the system's share chooser.
 */
public class Share_image
{

	private Activity activity;
	private Uri imageUri;

	public Share_image(Activity activity, Uri imageUri)
	{
		this.activity = activity;
		this.imageUri = imageUri;
	}

	public void show()
	{
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/*");
		share.putExtra(Intent.EXTRA_STREAM, imageUri);
		activity.startActivity(Intent.createChooser(share, "Share image"));
	}
}
