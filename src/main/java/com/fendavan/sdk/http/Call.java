package com.fendavan.sdk.http;

import com.fendavan.sdk.http.callbacks.Callback;
import com.fendavan.sdk.http.callbacks.OnCompleteCallback;
import com.fendavan.sdk.http.callbacks.OnFailureCallback;
import com.fendavan.sdk.http.callbacks.OnSuccessCallback;
import com.fendavan.sdk.http.request.PostRequest;
import com.fendavan.sdk.http.request.Request;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP call with success, failure and completion callbacks
 */
public abstract class Call<SUCCESS, FAILURE> {

    protected final Request request;
    protected Response response;

    /**
     * Subscribers wait here until success or failure fires. Subscribers added after that are
     * served from the stored result instead. Subscribing and delivering hold this call's lock,
     * as the caller's thread and the background thread meet here.
     */
    private List<Callback<SUCCESS, FAILURE>> callbacks = new ArrayList<>();
    private List<OnCompleteCallback> onCompleteCallbacks = new ArrayList<>();
    private SUCCESS successResponse;
    private FAILURE failureResponse;

    /**
     * Creates new Call
     *
     * @param request HTTP POST Request
     */
    Call(PostRequest request) {
        this.request = request;
    }

    /**
     * Creates new Call
     *
     * @param request HTTP Request
     */
    Call(Request request) {
        this.request = request;
    }

    /**
     * Immediately stops http call if any
     */
    public abstract void stop();

    /**
     * Subscribes for success and failure callbacks
     *
     * @param callback The callback which will be executed when the call succeeds or fails
     * @return Current Call
     * If {@code callback} is subscribed after HTTP response is parsed it will be called immediately
     */
    public synchronized Call<SUCCESS, FAILURE> subscribe(Callback<SUCCESS, FAILURE> callback) {
        if (callback != null) {
            // A null result cannot be told apart from "not finished yet". After a call that
            // completed with null, new callbacks are queued and never run.
            if (successResponse != null) {
                callback.success(successResponse);
            } else if (failureResponse != null) {
                callback.failure(failureResponse);
            } else {
                callbacks.add(callback);
            }
        }
        return this;
    }

    /**
     * Subscribes for success callback
     *
     * @param callback the callback which will be executed when the call succeeds
     * @return Current Call
     * If {@code callback} is subscribed after HTTP response is received it will be called immediately
     */
    public synchronized Call<SUCCESS, FAILURE> subscribe(final OnSuccessCallback<SUCCESS> callback) {
        if (callback != null) {
            if (successResponse != null) {
                callback.success(successResponse);
            } else {
                // Wraps a success-only callback. The failure side does nothing.
                callbacks.add(new Callback<SUCCESS, FAILURE>() {

                    @Override
                    public void success(SUCCESS response) {
                        callback.success(response);
                    }

                    @Override
                    public void failure(FAILURE response) {

                    }
                });
            }
        }
        return this;
    }

    /**
     * Subscribes for success callback, simple version of subscribe(OnSuccessCallback) just method that has more readable name
     *
     * @param callback the callback which will be executed when the call succeeds
     * @return Current Call
     * If {@code callback} is subscribed after HTTP response is received it will be called immediately
     */
    public Call<SUCCESS, FAILURE> onSuccess(final OnSuccessCallback<SUCCESS> callback) {
        subscribe(callback);
        return this;
    }

    /**
     * Subscribes for failure callback
     *
     * @param callback The callback which will be executed when the call fails
     * @return Current Call
     * If {@code callback} is subscribed after HTTP response is received it will be called instantly.
     */
    public synchronized Call<SUCCESS, FAILURE> onFailure(final OnFailureCallback<FAILURE> callback) {
        if (callback != null) {
            // Only a stored failure is replayed. If the call already succeeded, this callback is
            // queued and never runs.
            if (failureResponse != null) {
                callback.failure(failureResponse);
            } else {
                callbacks.add(new Callback<SUCCESS, FAILURE>() {
                    @Override
                    public void success(SUCCESS response) {

                    }

                    @Override
                    public void failure(FAILURE response) {
                        callback.failure(response);
                    }
                });
            }
        }
        return this;
    }

    /**
     * Subscribes for response callback when response received.
     *
     * @param callback The callback which will be executed HTTP Response is received
     * @return Current Call
     * If {@code callback} is subscribed after HTTP response is received it will be called immediately
     * Notice that if appended callback is null it will be ignored.
     */
    public synchronized Call<SUCCESS, FAILURE> onComplete(OnCompleteCallback callback) {
        if (callback != null) {
            // Keyed on the raw response that doOnComplete stores, not on the parsed result.
            if (response != null) {
                callback.onComplete(response);
            } else {
                onCompleteCallbacks.add(callback);
            }
        }
        return this;
    }


    /**
     * For internal usages only
     */
    synchronized void success(SUCCESS response) {
        // The result is stored before the loop. A subscribe made from inside a callback then runs
        // at once rather than being added to the list while it is being iterated.
        successResponse = response;
        for (Callback<SUCCESS, FAILURE> callback : callbacks) {
            callback.success(response);
        }
    }

    /**
     * For internal usages only
     */
    synchronized void failure(FAILURE response) {
        // Stored before notifying, for the same reason as in success.
        failureResponse = response;
        for (Callback<SUCCESS, FAILURE> callback : callbacks) {
            callback.failure(response);
        }
    }

    /**
     * For internal usages only
     *
     * @param response HTTP Response to be setted.
     */
    synchronized void doOnComplete(Response response) {
        // Stored first, so onComplete calls made during this loop run immediately.
        this.response = response;
        for (OnCompleteCallback onCompleteCallback : onCompleteCallbacks) {
            onCompleteCallback.onComplete(response);
        }
    }

    /**
     * For internal usages only
     */
    abstract void execute();
}
