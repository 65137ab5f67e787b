package app.attrs;

/**
 * AppComponent.ActivityRetainedC extends this; its b() returns the object from the repository
 * provider.
 */
public abstract class ActivityRetainedComponentBase implements h6.b_2, m6.a_2.a_3, m6.b_2.d, o6.a_2 {

}
