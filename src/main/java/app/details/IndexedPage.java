package app.details;

/**
 * Adds the number of pages, set once at construction.
 */
public abstract class IndexedPage extends androidx.fragment.app.FragmentPagerAdapter {

    public int pageCount;

    public IndexedPage(androidx.fragment.app.FragmentManager manager, int pageCount) {
        super(manager);
        this.pageCount = pageCount;
    }
}
