package com.solrinia.core.ui;

public class MissingRequestException extends RuntimeException {

    public MissingRequestException(String message) {
        super(message);
    }
}
