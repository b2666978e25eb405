package app.net;

import com.ralvemex.library.net.neterror.Throwable;

import rx.Subscriber;

/**
 * The subscriber every request uses: subclasses override onNext and whichever of the other hooks
 * they need. A failure reaches onError and onFailure as a neterror.Throwable, then onFinish; the
 * end of the stream reaches onComplete, then onFinish.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
        // onFinish runs last on both the success and the error path, so it is the one place for
        // cleanup that must always happen.
        onComplete();
        onFinish();
    }

    @Override
    public void onError(java.lang.Throwable e) {
        // The error is wrapped once, so onError and onFailure receive the same object.
        Throwable error = new Throwable(e);
        onError(error);
        onFailure(error);
        onFinish();
    }

    public void onComplete() {
    }

    public void onError(Throwable e) {
    }

    public void onFailure(Throwable e) {
    }

    public void onFinish() {
    }
}
