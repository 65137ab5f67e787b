package app.attrs;

/**
 * This is the type returned by AppComponent.Builder.build(), and it is the injector for the
 * application.
 */
public abstract class SingletonComponentBase implements AppInjector, i6.a_2.a_3, m6.b_2.b_3, o6.a_2 {
}
