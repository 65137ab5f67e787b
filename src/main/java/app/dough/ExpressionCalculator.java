package app.dough;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Arithmetic for the quantity keyboard. Operators are the keyboard keys "+", "-", "x" and "/",
 * with x and / before + and -. A fraction key such as "3/4" is a plain division, so "1+1/2" is
 * 1.5.
 */
public abstract class ExpressionCalculator {

    // plain decimals as typed or formatted, e.g. "12", "1.5", ".5", "-1", "1.0E-4"; no NaN,
    // Infinity or fractions, so every match is safe for Double.parseDouble
    private static final Pattern NUMBER =
            Pattern.compile("[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

    // results keep four decimals, like UnitFormatter.roundToFourPlaces
    private static final int DECIMALS = 4;

    // Returned for a division by zero or any non-finite result. It parses to a value above the
    // 99999 limit, so the keyboard rejects the key as an overflow.
    private static final String OVERFLOW = "Infinity";

    private static final String PLUS = "+";
    private static final String MINUS = "-";
    private static final String TIMES = "x";
    private static final String DIVIDE = "/";

    /**
     * True for a plain decimal number, signed or not. Keys such as "1/2", ".", operators and
     * unit names are not numbers.
     */
    public static boolean isNumber(String value) {
        return value != null && NUMBER.matcher(value).matches();
    }

    /**
     * Totals each unit of the history, keyed by unit name in order of first appearance. Every
     * number belongs to the unit after it and is added to that unit's total, which starts at 0.
     * When the current input holds a number and starts with an operator, that operator combines
     * the last number of the history with its unit instead, e.g. history [12, Case, 3, Case] with
     * current [-, 3] gives Case = 9. A number with no unit after it is left out.
     */
    public static Map<String, Double> calculateResults(List<?> history, List<?> current) {
        Map<String, Double> results = new LinkedHashMap<>();

        String operator = leadingOperator(current);
        int operatorIndex = operator == null ? -1 : lastNumberIndex(history);

        Double pending = null;
        int pendingIndex = -1;
        for (int i = 0; i < history.size(); i++) {
            String entry = text(history.get(i));

            if (isNumber(entry)) {
                pending = Double.parseDouble(entry);
                pendingIndex = i;
                continue;
            }
            if (entry.trim().isEmpty()) {
                continue;
            }

            // a unit without its own number keeps its total
            Double total = results.get(entry);
            double value = total == null ? 0 : total;
            if (pending != null) {
                value = apply(value, pendingIndex == operatorIndex ? operator : PLUS, pending);
            }
            results.put(entry, value);
            pending = null;
        }

        return results;
    }

    /**
     * Formats a number string for the history line: plain notation, at most four decimals and no
     * trailing zeros, e.g. "12.0" gives "12" and "1.0E-4" gives "0.0001". Text that is not a
     * number is returned unchanged.
     */
    public static String formatNumber(String value) {
        if (value == null) {
            return null;
        }
        try {
            return format(new BigDecimal(value.trim()));
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * Evaluates typed input such as "12x3", "1+1/2" or "1 1/2" (a space between two numbers is a
     * mixed number) and returns the result formatted like formatNumber. Trailing operators and a
     * trailing lone "." are ignored, as is a leading x or /, so "12x" gives "12"; "+" and "-" may
     * also be signs, so "6/+3" gives "2" and "3-5" gives "-2". Empty input, or input that is only
     * operators, gives "". Division by zero gives "Infinity". Any other text, such as a unit name,
     * is returned unchanged.
     */
    public static String evaluate(String expression) {
        if (expression == null || expression.trim().isEmpty()) {
            return "";
        }

        List<String> tokens = tokenize(expression);
        if (tokens == null) {
            return expression;
        }

        // nothing to multiply or divide before the first number
        while (!tokens.isEmpty() && isMultiplicative(tokens.get(0))) {
            tokens.remove(0);
        }
        // input still being typed: "12x", "12x-", "1/2+."
        while (!tokens.isEmpty() && (isOperator(last(tokens)) || last(tokens).equals("."))) {
            tokens.remove(tokens.size() - 1);
        }
        if (tokens.isEmpty()) {
            return "";
        }

        try {
            double value = new Parser(tokens).parse();
            if (Double.isNaN(value) || Double.isInfinite(value)) {
                return OVERFLOW;
            }
            return format(BigDecimal.valueOf(value));
        } catch (ArithmeticException e) {
            return OVERFLOW;
        } catch (IllegalArgumentException e) {
            return expression;
        }
    }

    // the first token of current when it is an operator and current also holds a number
    private static String leadingOperator(List<?> current) {
        if (current == null || current.isEmpty()) {
            return null;
        }
        String first = text(current.get(0));
        if (!isOperator(first)) {
            return null;
        }
        // a lone "-" or "-." is not an entry yet, so it must not touch the history
        for (Object token : current) {
            String s = text(token);
            for (int i = 0; i < s.length(); i++) {
                if (Character.isDigit(s.charAt(i))) {
                    return first;
                }
            }
        }
        return null;
    }

    private static int lastNumberIndex(List<?> history) {
        for (int i = history.size() - 1; i >= 0; i--) {
            if (isNumber(text(history.get(i)))) {
                return i;
            }
        }
        return -1;
    }

    private static double apply(double total, String operator, double number) {
        switch (operator) {
            case MINUS:
                // the entry holds the number after "-", which appendNumber and deleteLast strip of
                // its sign, so its size is taken off
                return total - Math.abs(number);
            case TIMES:
                return total * number;
            case DIVIDE:
                return number == 0 ? Double.POSITIVE_INFINITY : total / number;
            default:
                return total + number;
        }
    }

    // splits input into numbers and operators; null when it holds anything else
    private static List<String> tokenize(String expression) {
        List<String> tokens = new ArrayList<>();
        boolean spaced = false;
        int i = 0;
        while (i < expression.length()) {
            char c = expression.charAt(i);
            if (Character.isWhitespace(c)) {
                spaced = true;
                i++;
                continue;
            }

            if (Character.isDigit(c) || c == '.') {
                int start = i;
                while (i < expression.length()
                        && (Character.isDigit(expression.charAt(i)) || expression.charAt(i) == '.')) {
                    i++;
                }
                String number = expression.substring(start, i);
                if (number.indexOf('.') != number.lastIndexOf('.')) {
                    return null;
                }
                // "1 1/2" is the mixed number 1+1/2
                if (spaced && !tokens.isEmpty() && !isOperator(last(tokens))) {
                    tokens.add(PLUS);
                }
                tokens.add(number);
            } else if (isOperator(String.valueOf(c))) {
                tokens.add(String.valueOf(c));
                i++;
            } else {
                return null;
            }
            spaced = false;
        }
        return tokens;
    }

    private static String format(BigDecimal value) {
        BigDecimal rounded = value.setScale(DECIMALS, RoundingMode.HALF_UP);
        if (rounded.signum() == 0) {
            // no "-0"
            return "0";
        }
        return rounded.stripTrailingZeros().toPlainString();
    }

    private static boolean isOperator(String token) {
        return PLUS.equals(token) || MINUS.equals(token) || isMultiplicative(token);
    }

    private static boolean isMultiplicative(String token) {
        return TIMES.equals(token) || DIVIDE.equals(token);
    }

    private static String last(List<String> tokens) {
        return tokens.get(tokens.size() - 1);
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    // recursive descent over the tokens: sum of products of signed numbers
    private static final class Parser {
        private final List<String> tokens;
        private int position;

        Parser(List<String> tokens) {
            this.tokens = tokens;
        }

        double parse() {
            double value = sum();
            if (position < tokens.size()) {
                throw new IllegalArgumentException("Unexpected " + tokens.get(position));
            }
            return value;
        }

        private double sum() {
            double value = product();
            while (PLUS.equals(peek()) || MINUS.equals(peek())) {
                String operator = tokens.get(position++);
                double right = product();
                value = PLUS.equals(operator) ? value + right : value - right;
            }
            return value;
        }

        private double product() {
            double value = signed();
            while (isMultiplicative(peek())) {
                String operator = tokens.get(position++);
                double right = signed();
                if (DIVIDE.equals(operator)) {
                    if (right == 0) {
                        throw new ArithmeticException("Division by zero");
                    }
                    value = value / right;
                } else {
                    value = value * right;
                }
            }
            return value;
        }

        private double signed() {
            String token = peek();
            if (PLUS.equals(token)) {
                position++;
                return signed();
            }
            if (MINUS.equals(token)) {
                position++;
                return -signed();
            }
            if (token == null || isOperator(token)) {
                throw new IllegalArgumentException("Missing number");
            }
            position++;
            // a lone "." reads as 0
            return token.equals(".") ? 0 : Double.parseDouble(token);
        }

        private String peek() {
            return position < tokens.size() ? tokens.get(position) : null;
        }
    }
}
