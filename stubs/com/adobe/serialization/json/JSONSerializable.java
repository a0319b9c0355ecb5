/*
 * Stand-in for JSONSerializable of as3corelib's JSON (com.adobe.serialization.json), which is
 * ActionScript and has no Java artifact. A plain stand-in written for this project.
 */
package com.adobe.serialization.json;

/**
 * An object that {@link JSON#encode(Object)} writes as the value of {@link #getData()}.
 */
public interface JSONSerializable {

	/**
	 * @return the value to be encoded in place of this object.
	 */
	Object getData();
}
