package com.dranetec.lib.models;

/**
 * An error of the SDK, as its callbacks receive it.
 */
public class ErrorResponse {

    private final DraneTecError.Type errorType;
    private final String errorMessage;

    public ErrorResponse(DraneTecError.Type errorType) {
        this.errorType = errorType;
        this.errorMessage = errorType.message;
    }

    public DraneTecError.Type getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
