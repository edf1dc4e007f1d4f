package app.details;

/**
 * Adds an index to the page, set once at construction.
 */
public class IndexedPage extends l0.j_2 {

    public int index;

    public IndexedPage(androidx.fragment.app.d_2 manager, int index) {
        super(manager);
        this.index = index;
    }
}
