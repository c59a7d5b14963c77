/*
 * Package-private empty subclass of BaseRecord whose constructor only calls the superclass
 * constructor.
 */
package io;

class Record extends BaseRecord {
    public Record() {
        super();
    }
}
