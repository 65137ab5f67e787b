/*
 * Renders the text "Patties" with ellipsis overflow as a composable body, exposed through one
 * static instance and a generic invoke that adapts untyped arguments to render.
 */
package app.dough;

import androidx.compose.material.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.style.TextOverflow;

import i7.p_2;

import r6.h0_2;

public final class PattiesLambda implements p_2 {
    public static final PattiesLambda instance;

    static {
        instance = new PattiesLambda();
    }

    public final void render(Composer $composer, int $changed) {
        // When the low two bits of $changed are 2 and the composer reports skipping, the previous
        // output is kept and the body is not run.
        if(($changed & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if(ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(702489589, $changed, -1, "com.bralenor.inventory.count.keyboard.ComposableSingletons$IxveVelTabsKt.lambda-2.<anonymous> (IxveVelTabs.kt:75)");
            }

            TextKt.Text__4IGK_g("Patties", null, 0L, 0L, null, null, null, 0L, null, null, 0L, TextOverflow.Companion.getEllipsis_gIe3tQ8(), false, 2, 0, null, null, $composer, 6, 3120, 120830);
            if(ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }

        }

    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // The changed flag arrives boxed, so it is unboxed through Number before render.
        this.render((Composer)composer, ((Number)changed).intValue());
        return h0_2.a;
    }
}
