/*
 * Shows a static help screen: it only sets the layout and title and sends Up back to the main
 * screen.
 */
package com.rennenor.smsmessages.misc;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.SmsMainActivity;

/**
 * Shows R.string.help_text; the layout sets the text.
 */
public class HelpPageActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);

		setContentView(R.layout.help_main);
		setTitle(R.string.help_title);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// CLEAR_TOP returns Up to the existing main screen in the task and removes this page
			// from the back stack.
			Intent intent = new Intent(this, SmsMainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			SmsUtils.SetActivityTransitionAnimation(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
