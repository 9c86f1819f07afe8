/*
 * Encoder contract whose add methods return the encoder, so field writes can be chained.
 */
package data.descriptor;

import java.io.IOException;

public interface ObjectEncoder {
    ObjectEncoder addLong(FieldDescriptor field, long value) throws IOException;

    ObjectEncoder addObject(FieldDescriptor field, Object v) throws IOException;
}
