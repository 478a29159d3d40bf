/*
 * Serializable name, type and icon holder whose strings default to empty and whose icon defaults
 * to -1.
 */
package com.telmero.ai.model;

import java.io.Serializable;

public class Around implements Serializable {
    public String name = "";
    public String type = "";
    public int icon = -1;
}
