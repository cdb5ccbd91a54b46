package com.lorvemex.core.message;

import java.io.Serializable;

/**
 * Interface to mark an object as a message. Messages are always Serializable.
 */
public interface IMessage extends Serializable {
}
