package com.bravevel.base.okhttp;

public interface HttpClient {

    void get(String url, ResponseCallback requestCallback);

    /**
     * A GET has no body: the form's fields go into the query string.
     */
    void get(String url, Object form, ResponseCallback requestCallback);

    /**
     * Implementations serialize form to a JSON body for post, put and delete.
     */
    void post(String url, Object form, ResponseCallback requestCallback);

    void download(String url, String savePath, DownloadCallback downloadCallback);

    void put(String url, Object form, ResponseCallback requestCallback);

    void delete(String url, Object form, ResponseCallback requestCallback);


}
