/*
 * Stand-in for the card library's card with a list (no registry serves the library), written from
 * the app's callers under the names they use. w() builds the card: a() makes its header, b() sets it
 * up (calling o()), c() gives its rows; d() is the row layout and a(g, View) binds one row.
 */
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.e_2;

import java.util.ArrayList;
import java.util.List;

public abstract class a_2 {
    protected final Context v;
    public e_2 header;
    public List<g> rows;

    public a_2(Context context) {
        v = context;
    }

    protected abstract e_2 a();

    protected abstract void b();

    protected abstract List<g> c();

    public abstract int d();

    public abstract View a(g row, View view);

    public void w() {
        header = a();
        b();
        rows.addAll(c());
    }

    /**
     * Starts the card with no rows.
     */
    protected void o() {
        rows = new ArrayList<g>();
    }
}
