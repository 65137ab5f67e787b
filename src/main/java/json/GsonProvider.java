/*
 * Exposes one shared Gson instance for JSON work across the app.
 */
package json;

import com.google.gson.Gson;

public abstract class GsonProvider {


   public static final Gson gson = new Gson();


   public static Gson getGson() {
      return gson;
   }

}
