/*
 * Singleton visibility descriptor named "protected_static" whose supertype is the protected level.
 * Its label renders as protected followed by a comment naming protected static.
 */
package modifier;

import app.property.VisibilityInfo;
import app.property.VisibilityLevels;

public final class ProtectedStaticModifier extends VisibilityInfo {

   public ProtectedStaticModifier() {
      super("protected_static", true);
   }


   @Override
   public VisibilityInfo getSuperType() {
      return VisibilityLevels.Protected.INSTANCE;
   }


   @Override
   public String getLabel() {
      return "protected/*protected static*/";
   }




   public static final ProtectedStaticModifier INSTANCE;

   static {
      // Built once in the static initializer and shared through INSTANCE.
      INSTANCE = new ProtectedStaticModifier();
   }

}
