package power.ranger.videos.bundle.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import resources.R;

/**
 * One line of text entry. Extras: "Instructions", "InputType" (an android.text.InputType value, 1
 * text or 2 number) and an optional "Prefill". OK returns RESULT_OK with the text as "Entry";
 * an empty entry returns RESULT_CANCELED, as there is nothing to search for.
 */
public class wiki_SimpleTextEntry extends Activity implements View.OnClickListener, TextView.OnEditorActionListener {
	EditText entryText;
	Button okButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_text_entry);
		TextView instructions = (TextView) findViewById(R.id.screen_entry_instructions);
		entryText = (EditText) findViewById(R.id.screen_entry_text);
		okButton = (Button) findViewById(R.id.screen_entry_ok);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			instructions.setText(extras.getString("Instructions"));
			entryText.setInputType(extras.getInt("InputType", InputType.TYPE_CLASS_TEXT));
			if (extras.getString("Prefill") != null) {
				entryText.setText(extras.getString("Prefill"));
			}
		}
		entryText.setOnEditorActionListener(this);
		okButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		String entry = entryText.getText().toString().trim();
		Intent result = new Intent();
		result.putExtra("Entry", entry);
		setResult(entry.length() > 0 ? RESULT_OK : RESULT_CANCELED, result);
		finish();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// The keyboard's action key (or Enter) confirms like the OK button.
		onClick(view);
		return true;
	}
}
