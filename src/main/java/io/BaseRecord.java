/*
 * Package-private empty class with only a public no-argument constructor.
 */
package io;

class BaseRecord {

    public BaseRecord() {
    }
}
