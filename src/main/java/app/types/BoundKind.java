/*
 * Three kinds of bound; all() returns a new array of them in declaration order.
 */
package app.types;

public enum BoundKind {
    FOR_SUBTYPING,
    FOR_INCORPORATION,
    FROM_EXPRESSION;

    public static BoundKind[] all(){
        return new BoundKind[]{FOR_SUBTYPING, FOR_INCORPORATION, FROM_EXPRESSION};
    }
}
