package tasks;

/**
 * One job for TaskExecutor: doInBackground runs off the main thread and may store a result,
 * onPostExecute then runs on the main thread and may read it.
 */
public abstract class BackgroundTask<T> {
    /**
     * Holds the constructor's value until setResult, so getResult gives the initial value if
     * doInBackground never sets one.
     */
    private T result;

    public BackgroundTask(T initial) {
        result = initial;
    }

    public abstract void doInBackground();

    public void onPostExecute() {
    }

    public void setResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
