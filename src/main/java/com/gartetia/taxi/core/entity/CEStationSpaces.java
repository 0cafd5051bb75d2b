package com.gartetia.taxi.core.entity;

import java.io.Serializable;

/**
 * Free places of a station; only a field type of CEDJDataBox.
 */
public class CEStationSpaces implements Serializable {
    private static final long serialVersionUID = 3L;
}
