/*
 * Shows an about screen with a fixed version label and two buttons that both go to one click
 * listener, which tells them apart by view id. The feedback button builds an ACTION_SENDTO intent
 * with a mailto URI, so only apps that handle that URI are offered in the chooser. The other
 * button opens a company page through ACTION_VIEW. The screen is locked to portrait when the
 * portrait_only resource flag is true.
 */
package com.belsaza.tpoflashcards;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class AboutUsActivity extends Activity
{

	/**
	 * Inflates the layout before any findViewById call, because the views looked up below exist
	 * only once setContentView has run.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);

		if (getResources().getBoolean(R.bool.portrait_only)){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.activity_about_us);

		TextView tvVersion = (TextView) findViewById(R.id.tv_version);
		tvVersion.setText("Version 1.1");

		Button btnSendFeedback = (Button) findViewById(R.id.btn_feedback);
		// clickListener is a field initializer, so it is already built when onCreate runs and both
		// buttons get the same non-null instance.
		btnSendFeedback.setOnClickListener(clickListener);
		Button btnvisitSite = (Button) findViewById(R.id.btn_linkedin);
		btnvisitSite.setOnClickListener(clickListener);
		
	}
	
	//Event Handlers
	View.OnClickListener clickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.btn_feedback:
				
					//Send Feedback to the Developers through Email
					Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
										"feedback@mail.example", null));
					intent.putExtra(Intent.EXTRA_SUBJECT, "TPO TOEFL Flashcards - Feedback");
					// The chooser asks the user each time which mail app should handle the
					// message, and the subject line is filled in ahead of time.
					startActivity(Intent.createChooser(intent, "Send mail..."));
			
				break;
				case R.id.btn_linkedin:
					
					Uri uriUrl = Uri.parse("https://www.linkedin.com/company/example-developer");
					Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
					startActivity(launchBrowser);
				
					break;
			}
		}
	};
}
