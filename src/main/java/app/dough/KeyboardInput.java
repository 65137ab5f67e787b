package app.dough;

import app.inventory.units.UnitFormatter;

import logging.Logger;

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * current holds the tokens being typed; history holds number and function entries that results are
 * calculated from.
 */
public class KeyboardInput {

    // input key lists
    public List functionKeys;
    public List operators;
    public List fractions;

    // input handling
    public ArrayList history;
    /**
     * Tokens are single characters, operators, fraction labels and inserted "+" signs;
     * currentInput joins them.
     */
    public ArrayList current;
    /**
     * Allows one "." per number; operators, and deleting a "." or an operator, set it back to
     * true.
     */
    public boolean newNumber = true;

    // input listener
    public InputListener listener;
    
    public boolean expressionMode = false;

    /**
     * Callbacks fire synchronously; onOverflow and onNegativeResult mean a key was rejected or a
     * result replaced.
     */
    public interface InputListener {
        void onFunctionRemoved(String function);

        void onQuantityMissing(String function);

        void onInputReset();

        void onExpressionChanged(String expression);

        void onOperatorReplaced();

        void onHistoryChanged(String history);

        void onNegativeResult();

        void onOverflow();
    }

    // initialise the input logic and listeners
    public KeyboardInput(List functions, InputListener inputListener) {
        functionKeys = functions;
        // Fixed-size views of the arrays; operators includes "DEL", so delete must be checked
        // before operators.
        operators = Arrays.asList(OPERATOR_KEYS);
        fractions = Arrays.asList(FRACTION_KEYS);

        history = new ArrayList();
        current = new ArrayList();

        listener = inputListener;
    }

    /**
     * returns the input value of the current input
     */
    public final String currentInput() {
        // get the current input value
        StringBuilder currentDisplay = new StringBuilder();
        for (String s : (ArrayList<String>) current) {
            currentDisplay.append(s);
        }
        return currentDisplay.toString();
    }

    /**
     * returns the history string representation
     */
    public final String historyText() {
        StringBuilder historyDisplay = new StringBuilder();

        int operationCount = 0;
        // Example: four entries passing StringUtils.isNotBlank, a b c d, give "a b, c d".
        for (String itemText : (ArrayList<String>) history) {
            if (StringUtils.isNotBlank(itemText)) {
                // check length to know how to add spacing
                if (historyDisplay.length() > 0) {
                    // separate every two entries with a comma
                    if (operationCount == 2) {
                        historyDisplay.append(",");
                        operationCount = 0;
                    }
                    historyDisplay.append(" ");
                }
                operationCount++;
                historyDisplay.append(itemText);
            }
        }
        return historyDisplay.toString();
    }

    /**
     * Clears all input logic and value
     */
    public void clear() {
        // clear the input
        history.clear();
        current.clear();

        // reset state
        newNumber = true;

        // call listener
        listener.onExpressionChanged("");
        listener.onHistoryChanged("");
    }

    // returns the last token of the current input
    public final String lastCurrentToken() {
        String last = "";
        if (!current.isEmpty()) {
            last = (String) current.get(current.size() - 1);
        }
        return last;
    }

    public final boolean isMixedNumberSign(String key) {
        // Also true after the divide operator, since any token containing "/" counts.
        return ExpressionCalculator.isNumber(key) && lastCurrentToken().contains("/");
    }

    // checks whether the history ends with something other than a function
    public final boolean endsWithNumber() {
        // check history size
        if (!history.isEmpty()) {
            // get the last value
            String lastValue = (String) history.get(history.size() - 1);

            // check that the value is not a function
            return !functionKeys.contains(lastValue);
        }

        return false;
    }

    public final void updateHistoryView() {
        listener.onHistoryChanged(historyText());
    }

    public final void dropTrailingNumber() {
        // Removes the last history entry only when it is a number; function entries stay.
        if (!history.isEmpty() && ExpressionCalculator.isNumber((String) history.get(history.size() - 1))) {
            history.remove(history.size() - 1);
        }
    }

    public final void replaceOrApplyOperator(String key) {
        // With an empty current the operator becomes the first token; right after a "." it is
        // ignored.
        if (current.size() > 0) {
            // get the last token of the current number
            String last = (String) current.get(current.size() - 1);

            // check whether the last token is an operator
            if (operators.contains(last)) {
                // replace the operator
                current.set(current.size() - 1, key);

                // update the display
                listener.onExpressionChanged(currentInput());
            } else if (!StringUtils.equals(last, ".")) {
                appendToken(key);
            }
        } else {
            appendToken(key);
        }
    }

    public final void pushToken(String key) {
        // A function key after a trailing operator commits nothing: it drops the trailing number
        // and reports onOperatorReplaced.
        if (functionKeys.contains(key)
                && !current.isEmpty()
                && operators.contains(current.get(current.size() - 1))) {
            dropTrailingNumber();
            listener.onOperatorReplaced();
            updateHistoryView();
            return;
        }

        // add the key to history if it is not empty
        if (StringUtils.isNotEmpty(key)) {
            history.add(key);
        }

        evaluate(ExpressionCalculator.calculateResults(history, current));

        updateHistoryView();
    }

    public final void finishWithResult(String key) {
        // The display shows the typed input before current is cleared; onInputReset follows the
        // clear.
        newNumber = true;
        listener.onExpressionChanged(currentInput());

        pushToken(key);
        current.clear();

        listener.onInputReset();
    }

    public final void collectResult(String function,
                               List<String> outHistory,
                               Map<String, Double> results,
                               double lastValue) {
        // With no result for this entry nothing is added, so the pair is left out of the new
        // history.
        if (!results.containsKey(function)) {
            return;
        }

        Double value = results.get(function);
        // Each result is removed once used, so a repeated function key gets a value only at its
        // first occurrence.
        results.remove(function);

        // lastValue is the preceding history number, or -1 for the final entry when current begins
        // with the "-" key.
        if (lastValue == -1 && value < 0) {
            // unexpected result
            listener.onNegativeResult();
            return;
        }

        // if value is 99999 or more
        if (value >= 99999) {
            // register overflow and set value to last value
            listener.onOverflow();
            // Exactly 99999 is rejected here, though appendNumber accepts it while typing.
            value = lastValue;
        }

        // With a lastValue of -1, an overflowing result becomes -1 here and is then reported as
        // negative too.
        if (value < 0) {
            // register negative value and set value to last value
            listener.onNegativeResult();
            value = lastValue;
        }

        // format the value
        String formatted = String.valueOf(UnitFormatter.roundToFourPlaces(value));

        // apply formatting of the values
        formatted = ExpressionCalculator.formatNumber(formatted);

        // add the result to the updated history
        outHistory.add(formatted);
        // Number first, then the function, keeping history in pairs.
        outHistory.add(function);
    }

    public final void appendToken(String key) {
        // A key after a fraction label gets a "+" first unless it is an operator; e.g. "1/2" then
        // "3" gives 1/2+3.
        if (fractions.contains(lastCurrentToken()) && !operators.contains(key)) {
            current.add("+");
        }
        current.add(key);

        // update the input display
        listener.onExpressionChanged(currentInput());
    }

    public void onKeyPressed(String key) {
        // check if the key corresponds to a delete action
        if (StringUtils.equals(key, OPERATOR_KEYS[0])) {
            // Delete is checked first because operators also contains "DEL".
            deleteLast();
            return;
        }

        // check if the pressed key is an (+ - x /) operation
        if (operators.contains(key)) {
            // replace or append the operator
            replaceOrApplyOperator(key);

            // set the new number flag
            newNumber = true;

            return;
        }

        // check for decimal point
        if (StringUtils.equals(key, ".")) {
            // A second "." in the same number is ignored.
            if (newNumber) {
                appendToken(key);

                // reset the new number flag
                newNumber = false;
            }

            return;
        }

        boolean joined = false;
        if (StringUtils.contains(key, "/")) {
            String last = lastCurrentToken();
            if (!last.isEmpty() && !operators.contains(last)) {
                current.add("+");
                joined = true;
            }
        }

        // check if the key pressed is a functional key
        if (functionKeys.contains(key)) {
            // check the last entry of the history
            if (!endsWithNumber()) {

                // no number before the function: the quantity is missing
                listener.onQuantityMissing(key);
            } else {
                // With history ending in a non-function entry the function completes that pair;
                // otherwise only the listener hears of it and history is unchanged.
                finishWithResult(key);
            }
        } else { // handle normal number keys
            appendNumber(key);
            // A rejected fraction takes its "+" back out.
            if (joined && !StringUtils.equals(lastCurrentToken(), key)) {
                current.remove(current.size() - 1);
            }
        }
    }

    public final String stripLeadingOperator(String str) {
        if (!StringUtils.isEmpty(str)) {
            // Only one leading operator is removed; e.g. "-5" becomes "5".
            String first = str.substring(0, 1);
            if (operators.contains(first)) {
                str = str.substring(1);
            }
        }
        return str;
    }

    public final String normalize(String str) {
        // Spaces become "+", so a mixed number such as "1 1/2" is evaluated as 1+1/2.
        return ExpressionCalculator.evaluate(str.replace(" ", "+"));
    }

    public final void appendNumber(String key) {
        StringBuilder currentBuilder = new StringBuilder(currentInput());
        if (isMixedNumberSign(key)) {
            currentBuilder.append("+");
        }
        // This local shadows the field; pushToken receives the evaluated string, not the token
        // list.
        String current = currentBuilder.append(key).toString();
        current = stripLeadingOperator(current);
        current = normalize(current);

        try {
            // Example: after 9999, typing 9 gives 99999 and is accepted; another 9 exceeds 99999
            // and is rejected before appendNumber changes current or history.
            double numeric = Double.parseDouble(current);
            // if value is greater than 99999
            if (numeric > 99999) {
                // register overflow
                listener.onOverflow();

                // reject this key
                return;
            }

            if (numeric < 0) {
                listener.onNegativeResult();
                return;
            }
        } catch (NumberFormatException x) {
            // ignore in case value is a function
            Logger.d(TAG, "Parse double exception", x);
        }

        dropTrailingNumber();
        appendToken(key);
        // The trailing history number is replaced by the running value, so history keeps one entry
        // for the number being typed.
        pushToken(current);
    }

    /**
     * Removes last character of the input display
     */
    public void deleteLast() {
        // check the input
        if (current.size() > 0) {
            // check the last character
            String last = (String) current.get(current.size() - 1);

            current.remove(current.size() - 1);

            String value = currentInput();

            // update the display
            listener.onExpressionChanged(value);

            // Removing an operator or "." allows a "." again.
            if (operators.contains(last) || StringUtils.equals(last, ".")) {
                newNumber = true;
            }

            dropTrailingNumber();
            value = stripLeadingOperator(value);
            // The edited input is re-evaluated and replaces the trailing history number.
            pushToken(normalize(value));

            return;
        }

        // check the length of the history
        if (!history.isEmpty()) {
            // get the last history item
            String last = (String) history.get(history.size() - 1);

            // remove the last value
            history.remove(history.size() - 1);

            // if its a function fire listener for last function removed
            if (functionKeys.contains(last)) {
                listener.onFunctionRemoved(last);
            }

            // recalculate the remaining history
            evaluate(ExpressionCalculator.calculateResults(history, current));

            // update the input view
            updateHistoryView();
        }

        // check length of history for loading last value into to the display
        if (!history.isEmpty()) {
            // get the last history item
            String lastValue = (String) history.get(history.size() - 1);

            // check if the value is a number
            if (ExpressionCalculator.isNumber(lastValue)) {
                // Reached only when current was already empty; the restored number becomes
                // editable tokens.
                loadNumber(lastValue);
            }
        }
    }

    /**
     * Load a number to the current display
     */
    public final void loadNumber(String value) {
        // clear the existing input
        current.clear();

        // load the number
        for (int i = 0; i < value.length(); i++) {
            // One token per character; a "/" in the value becomes its own token, which operators
            // contains.
            current.add(String.valueOf(value.charAt(i)));
        }

        // update the display
        listener.onExpressionChanged(currentInput());
    }

    /**
     * Input the text using space separated values
     */
    public void setExpressionFromText(final String input) {
        // Replaces all input; text in historyText's format works because commas are removed before
        // splitting.
        if (!StringUtils.isEmpty(input)) {
            current.clear();
            history.clear();

            String[] entry = StringUtils.split(input.trim().replace(",", ""), " ");

            // prepare the list of inputs
            for (String key : entry) {
                if (functionKeys.contains(key)) {
                    // onInputReset fires once for each function key found.
                    listener.onInputReset();
                }
                // Entries are stored without evaluation or range checks, unlike typed input.
                history.add(key);
            }

            // update the input view
            updateHistoryView();

            // get the last item of the history
            String lastValue = entry[entry.length - 1];

            // check if the last value of the history is a number
            if (ExpressionCalculator.isNumber(lastValue)) {
                // set the number for editing
                loadNumber(lastValue);
            }
        }
    }

    public final void evaluate(Map<String, Double> results) {
        // check length of the history
        if (!history.isEmpty()) {
            double value = 0;
            String function = "";

            ArrayList newHistory = new ArrayList();

            // Numbers update value and non-numbers set function, so each function
            // is resolved against the number before it; a leading function uses 0.
            for (int i = 0; i < history.size(); i++) {
                String entry = (String) history.get(i);

                if (!ExpressionCalculator.isNumber(entry)) {
                    function = entry;
                } else {
                    value = Double.parseDouble(entry);
                }

                if (StringUtils.isNotBlank(function)) {
                    double lastValue = value;
                    if (!current.isEmpty()) {
                        if (StringUtils.equals((String) current.get(0),
                                OPERATOR_KEYS[3])
                                && i == history.size() - 1) {
                            lastValue = -1;
                        }
                    }

                    collectResult(function, newHistory, results, lastValue);
                    function = "";
                }
            }

            // check if the last result should be included
            if (history.size() % 2 == 0) {
                // Odd sizes end with an unpaired number, so the old history is kept; e.g. [12,
                // Trays, 3] stays unchanged.
                history = newHistory;
            }
        }
    }

    public void setExpressionMode(boolean enable) {
        expressionMode = enable;
    }

    public void reportState(ResultCallback callback) {
        if (history.isEmpty()) {
            callback.onEmpty();
        } else if (expressionMode) {
            callback.onExpression(historyText());
        } else if ((history.size() & 1) != 0) {
            String lastEntry = (String) history.get(history.size() - 1);
            if (functionKeys.contains(lastEntry)) {
                callback.onEndsWithFunction();
            } else {
                callback.onEndsWithNumber();
            }
        } else {
            callback.onExpression(historyText());
        }
    }

    /**
     * reportState calls exactly one of these per call.
     */
    public interface ResultCallback {
        void onEmpty();

        void onEndsWithFunction();

        void onEndsWithNumber();

        void onExpression(String expression);
    }

    // operation keys
    public static final String[] OPERATOR_KEYS = new String[]{
            "DEL",
            "/",
            "x",
            "-",
            "+"

    };

    // fraction keys
    public static final String[] FRACTION_KEYS = new String[]{
            "1/4",
            "1/3",
            "1/2",
            "2/3",
            "3/4"
    };

    public static final String TAG = KeyboardInput.class.getSimpleName();
}
