/*
 * Converts a JSON error response carrying the code "SnapStartException" into a SnapStartException.
 * match() tests the code with a case-sensitive equals, and unmarshall() fills code and type on the
 * object the base class creates.
 */
package com.amazonaws.services.lambda.model.transform;

import com.amazonaws.AmazonServiceException;
import com.amazonaws.http.JsonErrorResponseHandler;
import com.amazonaws.services.lambda.model.SnapStartException;
import com.amazonaws.transform.JsonErrorUnmarshaller;

public class SnapStartExceptionUnmarshaller extends JsonErrorUnmarshaller {
    @Override
    public boolean match(JsonErrorResponseHandler.JsonErrorResponse errorResponse) throws Exception {
        return errorResponse.getErrorCode().equals("SnapStartException");
    }

    public SnapStartExceptionUnmarshaller() {
        super(SnapStartException.class);
    }

    @Override
    public AmazonServiceException unmarshall(JsonErrorResponseHandler.JsonErrorResponse errorResponse) throws Exception {
        // The cast relies on the base class building an instance of the class given to super in
        // the constructor.
        SnapStartException snapStartException = (SnapStartException)super.unmarshall(errorResponse);
        snapStartException.setErrorCode("SnapStartException");
        snapStartException.setType(String.valueOf(errorResponse.get("Type")));
        return snapStartException;
    }
}
