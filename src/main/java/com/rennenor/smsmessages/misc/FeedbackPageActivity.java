/*
 * Checks the two fields when send is tapped and, if both pass, opens an email chooser with the
 * comment and the reply address in the body. Each failed check shows one alert crouton and
 * returns, so a tap reports at most one error.
 */
package com.rennenor.smsmessages.misc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import com.rennenor.smsmessages.R;
import com.rennenor.smsmessages.SmsMainActivity;

/**
 * A comment and a reply address mailed to the makers. The address is checked before the comment.
 */
public class FeedbackPageActivity extends AppCompatActivity implements View.OnClickListener
{
	EditText commentInput;
	EditText emailInput;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setIcon(R.drawable.icon_home);

		setContentView(R.layout.feedback_main);
		setTitle(R.string.feedback_title);

		commentInput = (EditText) findViewById(R.id.feedback_comment);
		emailInput = (EditText) findViewById(R.id.feedback_email);
		findViewById(R.id.feedback_send_button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		String email = emailInput.getText().toString();
		String comment = commentInput.getText().toString();
		// An empty address fails before the pattern test. When both fields are bad, only the
		// address error is shown.
		if (!SmsUtils.isValidEmail(email))
		{
			Crouton.makeText(this, "Please enter a valid email address", Style.ALERT).show();
			return;
		}
		// The comment is trimmed only for this test; the body carries it as typed.
		if (comment.trim().isEmpty())
		{
			Crouton.makeText(this, "Please enter your comment", Style.ALERT).show();
			return;
		}
		Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "feedback@app-link.example", null));
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback");
		// The body has two lines: a comment "Nice" gives "Comment: Nice" on the first line, and
		// "Email: " followed by the address on the second.
		emailIntent.putExtra(Intent.EXTRA_TEXT, "Comment: " + comment + "\nEmail: " + email);
		startActivity(Intent.createChooser(emailIntent, "Send email..."));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			Intent intent = new Intent(this, SmsMainActivity.class);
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
		// Clears queued croutons so none is shown after this activity is destroyed.
		Crouton.cancelAllCroutons();
		super.onDestroy();
	}
}
