package com.gartetia.taxi.core.djentity;

import java.io.Serializable;

/**
 * A message to a driver; only a field type of CEDJDataBox.
 */
public class CEDJMessage implements Serializable {
    private static final long serialVersionUID = 3L;
}
