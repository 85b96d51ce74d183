// Stand-in for androidx RenderScript's RenderScript: not served in any form; the stand-in blur runs
// in plain Java, so this is only the context object the app creates.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /** Nothing to free in plain Java. */
    public void destroy() {
    }
}
