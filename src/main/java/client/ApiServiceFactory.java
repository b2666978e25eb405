package client;

import service.ApiService;

public class ApiServiceFactory {
    public static ApiService create() {
        return new ApiService();
    }
}
