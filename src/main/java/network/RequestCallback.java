package network;

/**
 * Hears how one in-house ad server request ended: the response text, or an error after which the
 * caller may switch servers and retry.
 */
public interface RequestCallback {
    void onResponse(String response);

    void onError();
}
