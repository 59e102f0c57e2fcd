/*
 * Turns a JSON error response whose error code is exactly "RecursiveInvocationException" into that
 * exception type. match() selects the response by code, then unmarshall() lets the base class
 * build the exception and fills in its code and type.
 */
package com.amazonaws.services.lambda.model.transform;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.lambda.model.RecursiveInvocationException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class RecursiveInvocationExceptionUnmarshaller extends JsonErrorUnmarshaller {
    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorResponse) throws Exception {
        return errorResponse.getErrorCode().equals("RecursiveInvocationException");
    }

    public RecursiveInvocationExceptionUnmarshaller() {
        super(RecursiveInvocationException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse errorResponse) throws Exception {
        RecursiveInvocationException recursiveInvocationException = (RecursiveInvocationException)super.unmarshall(errorResponse);
        recursiveInvocationException.setErrorCode("RecursiveInvocationException");
        // If get returns null for "Type", String.valueOf stores the four-character text "null",
        // not a null reference.
        recursiveInvocationException.setType(String.valueOf(errorResponse.get("Type")));
        return recursiveInvocationException;
    }
}
