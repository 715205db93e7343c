package com.quabelor.rest.validation.exception;

/**
 * ExceptionType are used to provide additional information to a REST client
 * Along with http status code the Exception Type indicates to a consumers of our
 * services what type of error they are encountering
 */
public enum ExceptionType
{
    DATA_FORMAT_ERROR,
    DATA_VALIDATION_ERROR,
    UNAUTHORIZED_ACCESS_ERROR,
    INTERNAL_SERVER_ERROR,
    NOT_FOUND_ERROR,
    AUTHENTICATION_ERROR,
    CONFLICT_ERROR
}
