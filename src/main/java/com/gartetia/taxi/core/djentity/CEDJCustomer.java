package com.gartetia.taxi.core.djentity;

import java.io.Serializable;

/**
 * A customer of a partner; only a field type of CEDJDataBox.
 */
public class CEDJCustomer implements Serializable {
    private static final long serialVersionUID = 3L;
}
