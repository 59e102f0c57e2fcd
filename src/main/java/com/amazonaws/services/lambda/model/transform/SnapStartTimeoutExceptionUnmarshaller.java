/*
 * Builds a SnapStartTimeoutException from a JSON error response whose code equals
 * "SnapStartTimeoutException". match() decides by that code alone, and unmarshall() completes the
 * exception the base class creates with its code and type.
 */
package com.amazonaws.services.lambda.model.transform;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.lambda.model.SnapStartTimeoutException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class SnapStartTimeoutExceptionUnmarshaller extends JsonErrorUnmarshaller {
    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorResponse) throws Exception {
        return errorResponse.getErrorCode().equals("SnapStartTimeoutException");
    }

    public SnapStartTimeoutExceptionUnmarshaller() {
        super(SnapStartTimeoutException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse errorResponse) throws Exception {
        // The cast holds only because the class passed to super in the constructor is
        // SnapStartTimeoutException.
        SnapStartTimeoutException snapStartTimeoutException = (SnapStartTimeoutException)super.unmarshall(errorResponse);
        snapStartTimeoutException.setErrorCode("SnapStartTimeoutException");
        snapStartTimeoutException.setType(String.valueOf(errorResponse.get("Type")));
        return snapStartTimeoutException;
    }
}
