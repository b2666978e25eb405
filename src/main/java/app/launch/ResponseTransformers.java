package app.launch;

import com.ralvemex.supertheater.MintsApplication;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Runs a request on the application's background scheduler and delivers its result on the main
 * thread.
 */
public class ResponseTransformers<T> {
    private final MintsApplication application;

    private ResponseTransformers(MintsApplication application) {
        this.application = application;
    }

    public static <T> ResponseTransformers<T> getInstance(MintsApplication application) {
        return new ResponseTransformers<>(application);
    }

    public <R> Subscription call(Observable<R> observable, Subscriber<? super R> subscriber) {
        return observable.subscribeOn(application.getRequestScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
