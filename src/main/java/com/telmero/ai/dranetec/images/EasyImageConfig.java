/*
 * Distinct integer request codes for gallery picks, document picks, the source chooser and picture
 * taking.
 */
package com.telmero.ai.dranetec.images;

public interface EasyImageConfig {
    int REQ_PICK_PICTURE_FROM_GALLERY = 7458;
    int REQ_PICK_PICTURE_FROM_DOCUMENTS = 7457;
    int REQ_SOURCE_CHOOSER = 7460;
    int REQ_TAKE_PICTURE = 7459;
}
