/*
 * Reformats an EditText after each edit to show comma thousand separators, e.g. 1234567 becomes
 * 1,234,567 and 1234.5 becomes 1,234.5. The watcher detaches itself while rewriting the text and
 * reattaches afterwards, so its own setText calls do not re-trigger it.
 */
package nsc.myapp.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.StringTokenizer;

public class NumberTextWatcherForThousand implements TextWatcher {

	EditText editText;

	public NumberTextWatcherForThousand(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		try {
			editText.removeTextChangedListener(this);
			String value = editText.getText().toString();

			if (value != null && !value.equals("")) {

				// A leading dot becomes 0.; a leading zero not followed by a dot clears the field,
				// so typing 05 leaves it empty rather than showing 5.
				if (value.startsWith(".")) {
					editText.setText("0.");
				}
				if (value.startsWith("0") && !value.startsWith("0.")) {
					editText.setText("");
				}

				// Old commas are stripped before regrouping; str is read from the field after the
				// fixes above, not from value.
				String str = editText.getText().toString().replaceAll(",", "");
				if (!value.equals(""))
					editText.setText(getDecimalFormattedString(str));
				// Moves the cursor to the end, since regrouping changes the length.
				editText.setSelection(editText.getText().toString().length());
			}
			editText.addTextChangedListener(this);
		} catch (Exception e) {
			e.printStackTrace();
			// Reattaches on failure so later edits are still formatted.
			editText.addTextChangedListener(this);
		}
	}

	public static String getDecimalFormattedString(String value) {
		StringTokenizer tokenizer = new StringTokenizer(value, ".");
		String integerPart = value;
		String decimalPart = "";
		// Two tokens appear only when digits follow the dot. A trailing dot, as in 12., stays in
		// integerPart and is carried over by the check below, giving 12..
		if (tokenizer.countTokens() > 1) {
			integerPart = tokenizer.nextToken();
			decimalPart = tokenizer.nextToken();
		}
		String result = "";
		int i = 0;
		int j = -1 + integerPart.length();
		if (integerPart.charAt(-1 + integerPart.length()) == '.') {
			j--;
			result = ".";
		}
		// Walks the integer digits right to left, putting a comma before every group of three:
		// 1234 gives 4, 34, 234, then 1,234.
		for (int k = j;; k--) {
			if (k < 0) {
				if (decimalPart.length() > 0)
					result = result + '.' + decimalPart;
				return result;
			}
			if (i == 3) {
				result = ',' + result;
				i = 0;
			}
			result = integerPart.charAt(k) + result;
			i++;
		}
	}

	/**
	 * Strips the grouping commas, e.g. 1,234.5 becomes 1234.5.
	 */
	public static String trimCommaOfString(String string) {
		if (string.contains(",")) {
			return string.replace(",", "");
		}
		return string;
	}
}
