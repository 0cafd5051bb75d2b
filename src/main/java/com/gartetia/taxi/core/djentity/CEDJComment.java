package com.gartetia.taxi.core.djentity;

import java.io.Serializable;

/**
 * A comment on an order; only a field type of CEDJDataBox.
 */
public class CEDJComment implements Serializable {
    private static final long serialVersionUID = 3L;
}
