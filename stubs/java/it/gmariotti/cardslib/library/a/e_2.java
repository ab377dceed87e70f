/*
 * Stand-in for the card library's card header (no registry serves the library), written from the
 * app's callers under the names they use: the header's layout, its title A, and a(View), which binds
 * the inflated layout.
 */
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

public abstract class e_2 {
    protected final Context context;
    public final int layoutId;
    public String A;

    public e_2(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract void a(View view);
}
