/*
 * Formats an EditText's numeric input as the user types, inserting thousands commas and keeping at
 * most two fraction digits. afterTextChanged strips commas and parses the text. It then writes
 * back either the formatted new value or, when the value is out of range, the last accepted value
 * held in previousCleanString. onTextChanged rolls back input that has extra dots. Because setText
 * re-enters the watcher, the early return on a value equal to previousCleanString is what ends
 * each rewrite cycle.
 */
package com.example.insurance.Utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberTextWatcher implements TextWatcher {

    /**
     * Highest cursor position handleSelection will set.
     */
    private static final int MAX_LENGTH = 20;
    /**
     * Cap on fraction digits that getDecimalPattern writes into the format pattern.
     */
    private static final int MAX_DECIMAL = 2;
    private final EditText editText;
    /**
     * Last accepted value without commas. It is both the comparison that stops setText recursion
     * and the value restored when input is rejected.
     */
    private String previousCleanString;

    public NumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = editText.getText() == null ? "" : editText.getText().toString();
        if (str.contains(".")) {
            // The dot count is the length minus the length without dots. "1.2.3" has two dots
            // among other characters, so the previous value is restored. ".." is all dots, so it
            // collapses to a single dot.
            if (str.length() - str.replace(".", "").length() > 1
                    && str.length() - str.replace(".", "").length() != str.length()) {
                editText.setText(formatDecimal(previousCleanString));
            } else if (str.length() - str.replace(".", "").length()
                    == str.length() && str.length() - str.replace(".", "").length() > 1) {
                editText.setText(".");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        if (str.isEmpty()) {
            previousCleanString = "";
            handleSelection();
            return;
        }
        String cleanString = str.replaceAll("[,]", "");
        if (previousCleanString == null) {
            previousCleanString = "";
        }
        // A comma-free text equal to the last accepted value is the echo of this watcher's own
        // setText, so nothing more is done.
        if (cleanString.equals(previousCleanString) || cleanString.isEmpty()) {
            return;
        } else if (cleanString.equals(".")) {
            handleSelection();
            return;
        }

        // Clearing re-enters the watcher through the empty branch, which resets
        // previousCleanString. This call then continues and formats the value, so "05" ends as
        // "5".
        if (cleanString.startsWith("0") && !cleanString.startsWith("0.")) {
            editText.setText("");
        }

        try {
            BigDecimal currentValue = new BigDecimal(cleanString);
            String formattedString = "";
            // Accepts values from 0 up to just under ten billion. For example, with 9999999999
            // accepted, one more digit fails the test and the field is reset to 9,999,999,999.
            if (currentValue.doubleValue() >= 0 && currentValue.doubleValue() <= 9.99999999999E09) {
                previousCleanString = cleanString;
                // The formatter is chosen by whether a dot is present: "1234" gives "1,234" and
                // "1234.5" gives "1,234.5".
                if (cleanString.contains(".")) {
                    formattedString = formatDecimal(cleanString);
                } else {
                    formattedString = formatInteger(cleanString);
                }
            } else {
                // On rejection the previous value is redrawn, using integer formatting when it is
                // empty or has no dot.
                if (previousCleanString.isEmpty() || !previousCleanString.contains("."))
                    formattedString = formatInteger(previousCleanString);
                else formattedString = formatDecimal(previousCleanString);
            }
            editText.setText(formattedString);
        } catch (Exception e) {
        }
        handleSelection();
    }

    /**
     * Formats with US grouping and no fraction. Null or unparsable input gives an empty string.
     */
    private String formatInteger(String str) {
        String formattedString = "";
        if (str == null) {
            return formattedString;
        }
        try {
            NumberFormat formatter = new DecimalFormat("#,###", new DecimalFormatSymbols(Locale.US));
            DecimalFormat myFormatter = (DecimalFormat) formatter;

            BigDecimal value = new BigDecimal(str);
            formattedString = myFormatter.format(value);
            return formattedString;
        } catch (Exception e) {
        }
        return formattedString;
    }

    private String formatDecimal(String str) {
        if (str == null) {
            return "";
        }
        if (str.equals(".")) {
            return ".";
        }
        // A fraction typed without a leading digit and with at most two digits gets "#,###", so
        // ".5" stays ".5". Otherwise "#,##0" forces a leading digit, so ".123" becomes "0.12".
        String hashValue = str.startsWith(".")
                && str.length() - str.indexOf(".") - 1 <= 2 ? "#" : "0";
        String formattedString = "";
        try {
            NumberFormat formatter = new DecimalFormat("#,##" + hashValue + "." + getDecimalPattern(str), new DecimalFormatSymbols(Locale.US));
            DecimalFormat myFormatter = (DecimalFormat) formatter;
            // Keeps a trailing dot visible while typing, so "12." formats as "12.".
            myFormatter.setDecimalSeparatorAlwaysShown(true);
            // Extra fraction digits are cut, not rounded: "1.239" becomes "1.23".
            myFormatter.setRoundingMode(RoundingMode.DOWN);

            BigDecimal value = new BigDecimal(str);
            formattedString = myFormatter.format(value);

            return formattedString;
        } catch (Exception e) {
        }
        return formattedString;
    }

    /**
     * Returns one 0 per fraction digit in str, up to MAX_DECIMAL. "1.5" gives "0", "1.234" gives
     * "00", and "12." gives an empty pattern.
     */
    private String getDecimalPattern(String str) {
        int decimalCount = (str.length() - str.indexOf(".")) - 1;
        StringBuilder decimalPattern = new StringBuilder();
        int count = 0;
        while (count < decimalCount && count < MAX_DECIMAL) {
            decimalPattern.append("0");
            count += 1;
        }
        return decimalPattern.toString();
    }

    /**
     * Places the cursor at the end of the text, but no further than position MAX_LENGTH.
     */
    private void handleSelection() {
        if (editText.getText().length() <= MAX_LENGTH) {
            editText.setSelection(editText.getText().length());
        } else {
            editText.setSelection(MAX_LENGTH);
        }
    }
}
