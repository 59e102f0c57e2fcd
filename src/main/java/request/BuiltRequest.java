package request;

import http.HeaderValues;

/**
 * A request ready to send.
 */
public class BuiltRequest {
    public HeaderValues headers;
    public RequestUrl url;
}
