/*
 * String key constants for folder name, folder location and public temp entries.
 */
package com.telmero.ai.dranetec.images;

public interface BundleKeys {
    String FOLDER_NAME = "folder_name";
    String FOLDER_LOCATION = "folder_location";
    String PUBLIC_TEMP = "public_temp";
}
