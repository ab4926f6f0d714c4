package rallabex.yescard.ui;

import android.content.Context;

import rallabex.yescard.util.Ln;

/**
 * A abstract {@link AsyncLoader} implementation that allows for capturing any
 * exception thrown during the {@link #loadData()} method.
 * <p>
 * {@link #loadInBackground()} calls the abstract {@link #loadData()} and
 * returns the data from it if it finishes without throwing an exception
 *
 * @param <D> the type of data this loader uses
 */
public abstract class ThrowableLoader<D> extends AsyncLoader<D> {

	/**
	 * Fallback returned when loadData throws.
	 */
	private final D data;

	private Exception exception;

	public ThrowableLoader(Context context, D data) {
		super(context);

		this.data = data;
	}

	@Override
	public D loadInBackground() {
		// Cleared first so an exception from an earlier load never outlives a later success.
		exception = null;
		try {
			return loadData();
		} catch (Exception e) {
			Ln.d(e, "Exception loading data");
			exception = e;
			// The failure does not propagate. Callers must check getException to tell the fallback
			// apart from loaded data.
			return data;
		}
	}

	/**
	 * Loads data
	 *
	 * @return data
	 * @throws Exception
	 */
	public abstract D loadData() throws Exception;

	/**
	 * Get exception thrown during load
	 *
	 * @return exception or null if no exception was thrown
	 */
	public Exception getException() {
		return exception;
	}

	/**
	 * Clear and return current exception
	 *
	 * @return current exception
	 */
	public Exception clearException() {
		Exception throwable = exception;
		exception = null;
		return throwable;
	}
}
