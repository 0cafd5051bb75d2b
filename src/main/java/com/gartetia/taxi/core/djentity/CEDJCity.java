package com.gartetia.taxi.core.djentity;

import java.io.Serializable;

/**
 * A served city; only a field type of CEDJDataBox.
 */
public class CEDJCity implements Serializable {
    private static final long serialVersionUID = 3L;
}
