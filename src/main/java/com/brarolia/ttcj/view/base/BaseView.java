/*
 * Every method has an empty default, so BaseFragment and BaseActivity2 implement the interface
 * without writing any of them. The tagged methods follow one request from its start, through its
 * answer or its error, to its end.
 */
package com.brarolia.ttcj.view.base;

/**
 * What a presenter calls back on its view, on the main thread, each with the tag the presenter was
 * made with. A view overrides the callbacks it needs.
 */
public interface BaseView {

    /** A request starts. */
    default void showLoading(String tag) {
    }

    /** A request ends, after its answer or its error. */
    default void hideLoading(String tag) {
    }

    /** The answer, parsed into the bean (or list of beans) the view casts it to. */
    default void onDataLoaded(String tag, Object data) {
    }

    /** The server refused the request (its code and message), or it could not be sent. */
    default void onError(String tag, String code, String msg) {
    }

    /** A message the server sent with a change call, and its type. */
    default void onResult(String tag, String msg, String type) {
    }

    /**
     * Overloads the tagged onError by its parameters, so each can be overridden on its own.
     */
    default void onError(String msg) {
    }

    default void onMessage(String msg) {
    }

    /** Progress of a download, in percent. */
    default void onProgress(int progress, int downloadId) {
    }
}
