// Stand-in for Realm's RealmObject (io.realm): no Realm that runs on the JVM is served. The base class of
// the rows that io.realm.Realm keeps.
package io.realm;

public abstract class RealmObject {
}
