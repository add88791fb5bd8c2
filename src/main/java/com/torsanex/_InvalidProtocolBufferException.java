/*
 * Supplies IOException subclass instances for malformed or oversized protobuf input, each static
 * factory building one with a fixed message; the factories only construct, so callers must throw
 * the result themselves.
 */
package com.torsanex;

import java.io.IOException;

/**
 * @hide
 */
class _InvalidProtocolBufferException extends IOException 
{
    /**
     * Public so other parse failures can be reported with their own text, and every factory below
     * routes through here.
     */
    public _InvalidProtocolBufferException(final String description) {
      super(description);
    }

    static _InvalidProtocolBufferException endGroupTagMismatch() 
    {
      return new _InvalidProtocolBufferException(
        "Protocol message end-group tag did not match expected tag.");
    }
    
    static _InvalidProtocolBufferException zeroTag() 
    {
      return new _InvalidProtocolBufferException(
        "Protocol message contained an invalid tag (zero).");
    }
    
    static _InvalidProtocolBufferException invalidWireType() 
    {
      return new _InvalidProtocolBufferException(
        "Protocol message tag had invalid wire type.");
    }

    static _InvalidProtocolBufferException malformedVarint() 
    {
      return new _InvalidProtocolBufferException(
        "CodedInputStream encountered a malformed varint.");
    }

    static _InvalidProtocolBufferException negativeEmbeddedSize() 
    {
      return new _InvalidProtocolBufferException(
        "CodedInputStream encountered an embedded string or message " +
        "which claimed to have negative size.");
    }

    /**
     * The message text refers to a size limit setter on the library's input stream, but nothing in
     * this class enforces any limit.
     */
    static _InvalidProtocolBufferException messageTooLarge() 
    {
      return new _InvalidProtocolBufferException(
        "Protocol message was too large.  May be malicious.  " +
        "Use CodedInputStream.setSizeLimit() to increase the size limit.");
    }

    static _InvalidProtocolBufferException truncatedInput() 
    {
      return new _InvalidProtocolBufferException(
        "While parsing a protocol message, the input ended unexpectedly " +
        "in the middle of a field.  This could mean either than the " +
        "input has been truncated or that an embedded message " +
        "misreported its own length.");
    }

	/**
	 * Fixed because IOException is Serializable; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = -1616151763072450476L;
}
