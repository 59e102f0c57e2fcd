package com.amazonaws.services.lambda.model;

import com.amazonaws.AmazonServiceException;

/** The AWS Lambda service error of that name (aws-android-sdk-lambda, which the registry doesn't serve): only what its unmarshaller uses. */
public class SnapStartNotReadyException extends AmazonServiceException {
    private String type;

    public SnapStartNotReadyException(String message) {
        super(message);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
