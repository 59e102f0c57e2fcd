/*
 * Maps a JSON error response with error code "SnapStartNotReadyException" onto that exception
 * class. The response is first picked out by match(), and unmarshall() then sets the error code
 * and the "Type" entry on the base-built exception.
 */
package com.amazonaws.services.lambda.model.transform;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.lambda.model.SnapStartNotReadyException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class SnapStartNotReadyExceptionUnmarshaller extends JsonErrorUnmarshaller {
    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorResponse) throws Exception {
        return errorResponse.getErrorCode().equals("SnapStartNotReadyException");
    }

    public SnapStartNotReadyExceptionUnmarshaller() {
        super(SnapStartNotReadyException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse errorResponse) throws Exception {
        SnapStartNotReadyException snapStartNotReadyException = (SnapStartNotReadyException)super.unmarshall(errorResponse);
        snapStartNotReadyException.setErrorCode("SnapStartNotReadyException");
        // The "Type" entry goes through String.valueOf, so a null from get becomes the text
        // "null".
        snapStartNotReadyException.setType(String.valueOf(errorResponse.get("Type")));
        return snapStartNotReadyException;
    }
}
