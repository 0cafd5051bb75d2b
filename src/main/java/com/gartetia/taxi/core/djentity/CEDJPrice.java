package com.gartetia.taxi.core.djentity;

import java.io.Serializable;

/**
 * A price setting; only a field type of CEDJDataBox.
 */
public class CEDJPrice implements Serializable {
    private static final long serialVersionUID = 3L;
}
