package client;

import service.RequestScheduler;

public class RequestSchedulerFactory {
    public static RequestScheduler create() {
        return new RequestScheduler();
    }
}
