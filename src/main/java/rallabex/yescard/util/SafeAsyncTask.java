/*
 * Wraps an AsyncTask created anew on each execute, so one SafeAsyncTask may run several times,
 * each run keeping its own exception field.
 */
package rallabex.yescard.util;

import android.os.AsyncTask;

/**
 * Runs call() off the main thread, then onSuccess with its result or onException with what it
 * threw, both on the main thread. An exception from onSuccess also goes to onException.
 *
 * @param <T> the type of the result
 */
public abstract class SafeAsyncTask<T> {

    /**
     * May return null; onSuccess then gets null.
     */
    public abstract T call() throws Exception;

    protected void onSuccess(T t) throws Exception {
    }

    protected void onException(Exception e) throws RuntimeException {
        Ln.d(e, "Exception in task");
    }

    public void execute() {
        new AsyncTask<Void, Void, T>() {
            // Written on the background thread and read in onPostExecute; AsyncTask makes that
            // write visible there.
            private Exception exception;

            @Override
            protected T doInBackground(Void... params) {
                try {
                    return call();
                } catch (Exception e) {
                    exception = e;
                    return null;
                }
            }

            @Override
            protected void onPostExecute(T result) {
                if (exception != null) {
                    onException(exception);
                    return;
                }
                try {
                    onSuccess(result);
                } catch (Exception e) {
                    // Whatever onException throws is not caught and reaches the main thread.
                    onException(e);
                }
            }
        }.execute();
    }
}
