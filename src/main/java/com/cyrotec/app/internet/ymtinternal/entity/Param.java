package com.cyrotec.app.internet.ymtinternal.entity;

/**
 * Parameters of a raw NetworkRequest; the callers send none.
 */
public class Param {
}
