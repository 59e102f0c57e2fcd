package net;

import java.io.IOException;

/**
 * Told the response or failure of a network call.
 */
public interface NetCallback {
    void onResponse(NetCall call, NetResponse response);

    void onFailure(NetCall call, IOException error);
}
