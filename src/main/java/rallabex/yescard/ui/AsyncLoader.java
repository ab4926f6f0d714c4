/*
 * Subclasses supply loadInBackground; this class caches each result and decides in onStartLoading
 * whether to reuse it or load again.
 */
package rallabex.yescard.ui;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Loader that keeps the data it delivered, so a restart hands it out again without loading.
 *
 * @param <D> the type of data this loader uses
 */
public abstract class AsyncLoader<D> extends AsyncTaskLoader<D> {

    /**
     * Last delivered result; null means nothing cached, so a null result is always reloaded on
     * start.
     */
    private D data;

    public AsyncLoader(Context context) {
        super(context);
    }

    @Override
    public void deliverResult(D data) {
        this.data = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        // Cached data goes out first, then a reload starts if content changed while stopped, so
        // the old data shows until the new data arrives.
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }
}
