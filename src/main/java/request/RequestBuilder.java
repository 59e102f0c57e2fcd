package request;

import http.HeaderValues;
import http.RequestBody;

/**
 * A request being built: headers, body, url and trailing headers.
 */
public abstract class RequestBuilder {
    public HeaderValues headers;
    public RequestBody body;
    public RequestUrl url;
    public HeaderValues trailingHeaders;

    public abstract BuiltRequest build();
}
