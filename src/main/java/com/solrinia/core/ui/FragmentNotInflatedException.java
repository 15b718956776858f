package com.solrinia.core.ui;

public class FragmentNotInflatedException extends RuntimeException {

    public FragmentNotInflatedException(String message) {
        super(message);
    }
}
