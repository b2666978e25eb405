/*
 * Holds the application object and its API client for subclasses that send requests;
 * bindApplication must run before any subclass uses either field, or both are still null.
 */
package app.presenter;

import app.network.VcashApi;
import com.ralvemex.supertheater.MintsApplication;

public class ApplicationHolder {

    protected MintsApplication application;
    protected VcashApi dataManager;

    /**
     * Caches the API client from the given application so that every later request reuses the same
     * instance.
     */
    public void bindApplication(MintsApplication application) {
        this.application = application;
        dataManager = application.getVcashApi();
    }
}
