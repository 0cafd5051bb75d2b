package com.gartetia.taxi.core.djentity;

import java.io.Serializable;

/**
 * An entry to a partner service; only a field type of CEDJDataBox.
 */
public class CEDJBridge implements Serializable {
    private static final long serialVersionUID = 3L;
}
