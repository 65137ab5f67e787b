/*
 * Variance kinds whose toString returns each one's symbol rather than its constant name; all()
 * returns a new array of them in declaration order.
 */
package app.types;

public enum Variance {
    IN("in"),
    OUT("out"),
    INV("");

    public final String symbol;

    Variance(String symbol){
        this.symbol = symbol;
    }

    public static Variance[] all(){
        return new Variance[]{IN, OUT, INV};
    }

    @Override public String toString() {
        return symbol;
    }
}
