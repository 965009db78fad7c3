/*
 * Reads a colour resource in the context's theme.
 */
package resources;

import android.content.Context;

public final class ColorLoader {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
