package app.details;

/**
 * Adds an index to the page, set once at construction.
 */
public abstract class IndexedPage extends androidx.fragment.app.FragmentPagerAdapter {

    public int index;

    public IndexedPage(androidx.fragment.app.FragmentManager manager, int index) {
        super(manager);
        this.index = index;
    }
}
