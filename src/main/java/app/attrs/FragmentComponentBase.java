package app.attrs;

import app.dough.Receiver;

/**
 * AppComponent.FragmentCImpl extends this; its receive(KeyboardFragment) injects nothing.
 */
public abstract class FragmentComponentBase implements Receiver, h6.c, l6.a_2.b_2, o6.a_2 {

}
