/* Stand-in for com.quabevik.libmarsview's MarsActivity (not served): a plain stand-in that opens the page's
 * URL with whatever app views it, in place of the library's own page. */
package com.quabevik.libmarsview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class MarsActivity {
    public static void openMarsView(Activity activity, String url) {
        if (activity != null && url != null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
