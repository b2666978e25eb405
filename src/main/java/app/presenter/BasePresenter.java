/*
 * Base presenter that attaches a loading view, takes the application and API client from that
 * view, and on detach clears the view and cancels any active Rx subscription.
 */
package app.presenter;

import app.network.VcashApi;
import app.video.view.LoadingView;
import com.ralvemex.supertheater.MintsApplication;

public class BasePresenter<V extends LoadingView> {
    protected MintsApplication application;//APP 单例
    protected VcashApi dataManager;//数据处理类
    protected V view;//视图当中的方法
    protected rx.Subscription subscription;//rx 请求的返回
    /**
     * 让presenter持有 view的引用
     */
    public void attachView(V view) {
        // The application and data manager are read from the view, so attachView has to come
        // before any request that uses them.
        this.view = view;
        //缓存数据获取类
        application = view.getMintsApplication();
        dataManager = application.getVcashApi();
    }

    /**
     * 释放观察者模式
     */
    public void detachView() {
        this.view = null;
        // Cancels the request only when one was stored and is still active, so calling this twice,
        // or before any request, is harmless.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 表明View是否已经销毁掉
     */
    public boolean isViewDetached() {
        return view == null;
    }

}
