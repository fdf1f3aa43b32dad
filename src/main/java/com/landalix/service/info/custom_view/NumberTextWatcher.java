/*
 * Keeps an EditText holding a non-negative amount of at most 9,999,999.99, grouped with commas and
 * limited to two decimals. afterTextChanged strips the commas, validates the value and writes back
 * formatted text. previousCleanString holds the last accepted comma-free value; it stops the
 * re-entrant callbacks that setText triggers and restores the value when input exceeds the limit.
 * onTextChanged separately rejects a second decimal point.
 */
package com.landalix.service.info.custom_view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class NumberTextWatcher implements TextWatcher {
    private static final int MAX_LENGTH = 20;
    private static final int MAX_DECIMAL = 2;
    private final EditText editText;
    private String previousCleanString;

    public NumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String text = editText.getText() == null ? "" : editText.getText().toString();
        if (text.contains(".")) {
            int dotCount = text.length() - text.replace(".", "").length();
            // For example, "1.2." has two dots, so it reverts to the formatted previous value
            // "1.2". Text made only of dots, such as "..", becomes ".".
            if (dotCount > 1 && dotCount != text.length()) {
                editText.setText(formatDecimal(previousCleanString));
            } else if (dotCount == text.length() && dotCount > 1) {
                editText.setText(".");
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String str = editable.toString();
        String cleanString;
        if (str.isEmpty()) {
            previousCleanString = "";
            handleSelection();
            return;
        } else {
            cleanString = str.replaceAll("[,]", "");
            if (previousCleanString == null) previousCleanString = "";
            // This equality ends the re-entry: after setText("1,234"), the nested call sees "1234"
            // again and returns.
            if (cleanString.equals(previousCleanString) || cleanString.isEmpty()) return;
            if (cleanString.equals(".")) {
                handleSelection();
                return;
            }
        }

        // A leading zero without a point is dropped. Clearing the field resets
        // previousCleanString, and the local "05" is then written back as "5".
        if (cleanString.startsWith("0") && !cleanString.startsWith("0."))
            editText.setText("");

        try {
            String formatted;
            BigDecimal bigCleanDecimal = new BigDecimal(cleanString);
            // Out-of-range input is undone by formatting the previous value. For example, typing
            // another 9 after "9,999,999" keeps "9,999,999".
            if (bigCleanDecimal.doubleValue() >= 0 && bigCleanDecimal.doubleValue() <= 9999999.99) {
                previousCleanString = cleanString;
                if (cleanString.contains("."))
                    formatted = formatDecimal(cleanString);
                else
                    formatted = formatInteger(cleanString);
            } else {
                if (!previousCleanString.isEmpty() && previousCleanString.contains("."))
                    formatted = formatDecimal(previousCleanString);
                else
                    formatted = formatInteger(previousCleanString);
            }
            editText.setText(formatted);
        } catch (Exception ignored) {

        }
        handleSelection();
    }

    /**
     * US symbols keep comma grouping on any device locale. "1234567" becomes "1,234,567", and
     * unparsable input gives "".
     */
    private String formatInteger(String value) {
        if (value == null) return "";
        try {
            final String defaultPattern = "#,###";
            final BigDecimal bigDecimal = new BigDecimal(value);
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            final DecimalFormat formatter = new DecimalFormat(defaultPattern, symbols);
            return formatter.format(bigDecimal);
        } catch (Exception e) {
            return "";
        }
    }

    private String formatDecimal(String value) {
        if (value == null) return "";
        if (value.equals(".")) return ".";
        String zeroPattern = "0";
        // Input that starts with "." and has at most two decimals gets no leading zero, so ".5"
        // stays ".5". Otherwise a zero is forced, so ".123" becomes "0.12".
        if (value.startsWith(".") && value.length() - value.indexOf(".") - 1 <= MAX_DECIMAL) {
            zeroPattern = "#";
        }
        try {
            final String defaultPattern = "#,##" + zeroPattern + "." + getDecimalPattern(value);
            final BigDecimal bigDecimal = new BigDecimal(value);
            final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            final DecimalFormat formatter = new DecimalFormat(defaultPattern, symbols);
            // Keeps the trailing point of input such as "12." so typing can continue. Rounding
            // DOWN truncates extra digits, so "1.239" becomes "1.23".
            formatter.setDecimalSeparatorAlwaysShown(true);
            formatter.setRoundingMode(RoundingMode.DOWN);
            return formatter.format(bigDecimal);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Returns one "0" for each digit after the point, capped at MAX_DECIMAL: "1.5" gives "0" and
     * "1.234" gives "00".
     */
    private String getDecimalPattern(String value) {
        int decimalNumber = value.length() - value.indexOf(".") - 1;
        StringBuilder decimal = new StringBuilder();
        for (int i = 0; i < decimalNumber && i < MAX_DECIMAL; i++) {
            decimal.append("0");
        }
        return decimal.toString();
    }

    /**
     * Places the cursor at the end of the text, or at position 20 when the text is longer.
     */
    private void handleSelection() {
        if (editText.getText().length() <= MAX_LENGTH)
            editText.setSelection(editText.getText().length());
        else
            editText.setSelection(MAX_LENGTH);
    }
}
