/*
 * Marker for protobuf lite messages or builders, declaring nothing beyond MessageLiteOrBuilder.
 */
package gateway.v1;

import com.google.protobuf.MessageLiteOrBuilder;

public interface oJrR_2 extends MessageLiteOrBuilder {
}
