// Stand-in for androidx RenderScript's Element: not served in any form; only the members the app
// calls. The stand-in always works on four 8-bit channels per pixel.
package androidx.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
