package service;

import rx.Scheduler;
import rx.schedulers.Schedulers;

/** The scheduler requests are subscribed on: RxJava's IO pool. */
public class RequestScheduler extends Scheduler {
    private final Scheduler io = Schedulers.io();

    @Override
    public Worker createWorker() {
        return io.createWorker();
    }
}
