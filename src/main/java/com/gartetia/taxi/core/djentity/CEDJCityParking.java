package com.gartetia.taxi.core.djentity;

import java.io.Serializable;

/**
 * A parking lot of a city; only a field type of CEDJDataBox.
 */
public class CEDJCityParking implements Serializable {
    private static final long serialVersionUID = 3L;
}
