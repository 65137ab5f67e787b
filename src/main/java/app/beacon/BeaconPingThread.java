/*
 * Sends one ping on its own thread, adding each map entry as a query parameter to a fixed report
 * address.
 */
package app.beacon;

import android.net.Uri;

import java.util.Map;
import java.util.Set;

public final class BeaconPingThread extends Thread {

  public final Map params;

  public BeaconPingThread(AdClient adLoader, Map params) {
    this.params = params;
  }

  public final void run() {
    Uri.Builder builder =
        Uri.parse("https://pagead2.googlesyndication.com/pagead/gen_204?id=gmob-apps")
            .buildUpon();
    for (String key : (Set<String>) params.keySet()) {
      // Keys and values are cast to String, and appendQueryParameter encodes each pair.
      builder.appendQueryParameter(key, (String) params.get(key));
    }
    String request = builder.build().toString();
    PingSender.send(request);
  }
}
