package com.gartetia.taxi.core.djentity;

import java.io.Serializable;

/**
 * A tip text; only a field type of CEDJDataBox.
 */
public class CEDJText implements Serializable {
    private static final long serialVersionUID = 3L;
}
