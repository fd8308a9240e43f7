package com.cyrotec.app.push.entity;

/**
 * The payload of a pushed (polled) message; each kind of message extends it with its own fields.
 */
public class MsgPayload {
}
