/*
 * Reads a free-text message and hands it to an email app the user picks, so nothing is sent by the
 * app itself. A blank message only shows an alert crouton, and Up returns to the main screen.
 */
package com.rennenor.smsmessages;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import com.rennenor.smsmessages.misc.SmsUtils;

/**
 * A form whose message is mailed to the makers through the email chooser.
 */
public class SmsSubmitMessageActivity extends AppCompatActivity implements View.OnClickListener
{
	EditText messageInput;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);

		setContentView(R.layout.submit_main);
		setTitle(R.string.submit_title);

		messageInput = (EditText) findViewById(R.id.submit_message_text);
		findViewById(R.id.submit_send_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		String message = messageInput.getText().toString();
		// Whitespace-only input counts as empty, but the untrimmed text is what gets mailed.
		if (message.trim().isEmpty())
		{
			Crouton.makeText(this, "Please enter a message", Style.ALERT).show();
			return;
		}
		// ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle email addresses.
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "feedback@app-link.example", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Submit Message");
		emailIntent.putExtra(Intent.EXTRA_TEXT, message);
		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			Intent intent = new Intent(this, SmsMainActivity.class);
			// CLEAR_TOP removes the activities above an existing main screen in the task, this one
			// included, instead of stacking a new main screen on top.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			SmsUtils.SetActivityTransitionAnimation(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy()
	{
		// Clears every queued crouton so none is shown against this destroyed activity.
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}
}
