/*
 * Keeps two shared composable lambdas, built once in static initialisers from the TraysLambda and
 * PattiesLambda singletons; the instance getters just return those static fields.
 */
package app.dough;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import i7.p_2;

public final class ComposableSingletons {
    public static final ComposableSingletons instance = new ComposableSingletons();

    /**
     * Key -188618356 matches the one TraysLambda passes to traceEventStart.
     */
    public static p_2 traysLambda =
            ComposableLambdaKt.composableLambdaInstance(-188618356,
                    false, TraysLambda.instance);

    public static p_2 pattiesLambda =
            ComposableLambdaKt.composableLambdaInstance(702489589,
                    false, PattiesLambda.instance);

    public final p_2 getTraysLambda() { return traysLambda; }

    public final p_2 getPattiesLambda() { return pattiesLambda; }
}
