package app.attrs;

/**
 * AppComponent.ViewModelCImpl extends this and maps ConfigViewModelKey.key to a ConfigViewModel
 * provider.
 */
public abstract class ViewModelComponentBase implements h6.d, l6.c.c_2, o6.a_2 {
    
}
