/*
 * Walks a private copy of a list of base URIs, one per next() call, and can resolve a relative
 * path against each base. clone() gives a fresh selector over the same list, starting again from
 * the first URI.
 */
package galnofen.android.impl.api;

import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApiURISelector implements Iterator<URI> {

    private final List<URI> backupList;
    private final Iterator<URI> iterator;
    private final String relativePath;
    private final boolean shouldAppendRelativePath;

    public ApiURISelector(List<URI> urls, String relativePath, boolean shouldAppendRelativePath) {
        // The list is copied, so later changes to the caller's list do not affect iteration;
        // remove() removes from this copy only.
        this.backupList = new ArrayList<URI>(urls);
        this.iterator = backupList.iterator();
        this.relativePath = relativePath;
        this.shouldAppendRelativePath = shouldAppendRelativePath;
    }

    /**
     * Create a new instance (ie, reset iterator)
     */
    @Override
    public ApiURISelector clone() {
        return new ApiURISelector(backupList, relativePath, shouldAppendRelativePath);
    }

    public List<URI> getUrls() {
        return backupList;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public URI next() {
        return shouldAppendRelativePath ? iterator.next().resolve(relativePath) : iterator.next();
    }

    @Override
    public void remove() {
        iterator.remove();
    }
}
