package com.cyrotec.app.internet.api;

/**
 * Data object carried by a reply.
 */
public interface IAPIObject {
}
