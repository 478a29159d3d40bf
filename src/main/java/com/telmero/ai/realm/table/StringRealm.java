/*
 * Realm record that wraps a single string value.
 */
package com.telmero.ai.realm.table;

import io.realm.RealmObject;

public class StringRealm extends RealmObject {

    /**
     * Realm needs this constructor to build loaded records.
     */
    public StringRealm() {}

    public StringRealm(String stringValue) {
        this.stringValue = stringValue;
    }

    public String stringValue;
}
