package com.gartetia.taxi.core.entity;

import java.io.Serializable;

/**
 * An agent and its commission; only a field type.
 */
public class LMClerkAndYJ implements Serializable {
    private static final long serialVersionUID = 3L;
}
